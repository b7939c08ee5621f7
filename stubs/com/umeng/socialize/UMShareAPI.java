/* Stand-in for UMeng Share UMShareAPI (com.umeng.socialize), not served by any registry;
   WeChat is not installed here: getPlatformInfo calls onStart then onError(platform, 0, IllegalStateException("微信未安装"))
   at once on the calling thread; onActivityResult does nothing. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {}

    public static UMShareAPI get(Context context) { return INSTANCE; }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        listener.onError(platform, 0, new IllegalStateException("微信未安装"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
