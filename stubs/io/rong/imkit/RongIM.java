/* Stand-in for RongCloud IMKit 2.x RongIM (io.rong.imkit), not served by any registry;
   no messaging here: there is no server, so connect() calls nothing back (neither success nor error), the listeners and
   the user-info provider are never called by it, and logout/refreshUserInfoCache do nothing. The connection status
   listener is kept, so that a status the real server would push (KICKED_OFFLINE_BY_OTHER_CLIENT when the account logs
   in elsewhere) can be raised by hand through reportConnectionStatus, which is not in the real API. The start* calls
   open the app's own screens through the intents its manifest declares:
   rong://<package>/conversation/<type name, lower case>?targetId=..&title=.. (with the Bundle extras added) and
   rong://<package>/conversationlist?<type name, lower case>=<true|false>. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;

    private RongIM() {}

    public static RongIM getInstance() { return INSTANCE; }

    public static void init(Context context) {}

    public static void connect(String token, RongIMClient.ConnectCallback callback) {}

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Not in the real API: tells the kept connection status listener, if any, of status (see the top). */
    public static void reportConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) connectionStatusListener.onChanged(status);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {}

    public static void setConversationClickListener(ConversationClickListener listener) {}

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {}

    public void refreshUserInfoCache(UserInfo userInfo) {}

    public void logout() {}

    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder b = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversationlist");
        if (supportedConversation != null) {
            for (Map.Entry<String, Boolean> e : supportedConversation.entrySet()) {
                b.appendQueryParameter(e.getKey().toLowerCase(Locale.ROOT), String.valueOf(e.getValue()));
            }
        }
        open(context, b.build(), null);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title, null);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        startConversation(context, type, targetId, title, null);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title, Bundle extras) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        open(context, uri, extras);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title, CSCustomServiceInfo info) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title, null);
    }

    private static void open(Context context, Uri uri, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (extras != null) intent.putExtras(extras);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
