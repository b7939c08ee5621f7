/* Stand-in for RongCloud IMLib 2.x RongIMClient (io.rong.imlib), not served by any registry;
   no messaging here: it only holds the callback types RongIM takes; none of them is called, but for the connection
   status listener that RongIM.reportConnectionStatus calls by hand. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    private RongIMClient() {}

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    /** No values: nothing reports an error here. */
    public enum ErrorCode {
    }
}
