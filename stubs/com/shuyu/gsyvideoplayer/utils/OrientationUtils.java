/* Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer.utils), not served by any registry;
   no sensor or rotation here: resolveByClick() does nothing and getScreenType() stays SCREEN_ORIENTATION_PORTRAIT. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private boolean enable = true;
    private boolean rotateWithSystem = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {}

    public void resolveByClick() {}

    public void releaseListener() {}

    public int getScreenType() { return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; }

    public boolean isEnable() { return enable; }

    public void setEnable(boolean enable) { this.enable = enable; }

    public void setRotateWithSystem(boolean rotateWithSystem) { this.rotateWithSystem = rotateWithSystem; }
}
