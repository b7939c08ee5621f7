/* Stand-in for UMeng Share SHARE_MEDIA (com.umeng.socialize.bean), not served by any registry;
   only the platforms the app names; none is installed here. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE
}
