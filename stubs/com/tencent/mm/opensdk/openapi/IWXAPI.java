/* Stand-in for the WeChat open SDK 6.6.4 (com.tencent.mm.opensdk): the served SDK's classes carry no stack maps and fail
 * the JVM's bytecode verification, so they cannot run here at all. WeChat is not installed here: nothing is sent to it. */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer carried by intent to handler; false when intent is not from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
