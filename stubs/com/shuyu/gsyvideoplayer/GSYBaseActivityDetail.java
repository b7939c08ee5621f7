/* Stand-in for GSYVideoPlayer's GSYBaseActivityDetail (com.shuyu.gsyvideoplayer), not served by any registry;
   no playback here: initVideoBuilderMode() only creates the OrientationUtils and applies the builder's settings to the player. */
package com.shuyu.gsyvideoplayer;

import android.support.v7.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public abstract class GSYBaseActivityDetail<T extends GSYBaseVideoPlayer> extends AppCompatActivity {
    protected OrientationUtils orientationUtils;

    public abstract void clickForFullScreen();

    public abstract boolean getDetailOrientationRotateAuto();

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public void initVideoBuilderMode() {
        T player = getGSYVideoPlayer();
        if (orientationUtils == null) orientationUtils = new OrientationUtils(this, player);
        getGSYVideoOptionBuilder().build(player);
    }
}
