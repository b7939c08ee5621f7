/* Stand-in for ACallback (com.vise.xsnow.http.callback), not served by any registry: the result callback of a ViseHttp request, called on the main thread. */
package com.vise.xsnow.http.callback;

public abstract class ACallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onFail(int errCode, String errMsg);
}
