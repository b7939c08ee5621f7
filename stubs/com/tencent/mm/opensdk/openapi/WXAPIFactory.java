/* Stand-in for the WeChat open SDK 6.6.4 (com.tencent.mm.opensdk): the served SDK's classes carry no stack maps and fail
 * the JVM's bytecode verification, so they cannot run here at all. WeChat is not installed here: nothing is sent to it. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    /** An api that finds no WeChat: registering and sending fail, and no intent comes from WeChat. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
