/* Stand-in for UMeng Share ShareAction (com.umeng.socialize), not served by any registry;
   no share panel and WeChat is not installed here: open() calls the callback's onStart then
   onError(IllegalStateException("微信未安装")) at once, for the first platform of the display list (WEIXIN if none). */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {}

    public ShareAction withMedia(UMWeb web) { this.web = web; return this; }

    public ShareAction setDisplayList(SHARE_MEDIA... list) { displayList = list == null ? new SHARE_MEDIA[0] : list; return this; }

    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    public void open() {
        if (listener == null) return;
        SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : SHARE_MEDIA.WEIXIN;
        listener.onStart(platform);
        listener.onError(platform, new IllegalStateException("微信未安装"));
    }
}
