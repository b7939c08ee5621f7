/* Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (com.shuyu.gsyvideoplayer.video.base), not served by any registry;
   no playback here: it keeps the url/title/flags it is given, and start/pause/resume do nothing. */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    protected String url;
    protected String title;
    protected boolean cacheWithPlay;
    protected boolean isTouchWiget = true;
    protected boolean rotateViewAuto = true;
    protected VideoAllCallBack videoAllCallBack;
    protected LockClickListener lockClickListener;

    public GSYBaseVideoPlayer(Context context) { super(context); }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.title = title;
    }

    public void setIsTouchWiget(boolean isTouchWiget) { this.isTouchWiget = isTouchWiget; }

    public boolean isRotateViewAuto() { return rotateViewAuto; }

    public void setRotateViewAuto(boolean rotateViewAuto) { this.rotateViewAuto = rotateViewAuto; }

    public void startPlayLogic() {}

    public void onVideoPause() {}

    public void onVideoResume() {}

    public void setVideoAllCallBack(VideoAllCallBack callBack) { videoAllCallBack = callBack; }

    public void setLockClickListener(LockClickListener listener) { lockClickListener = listener; }

    /** No separate full-screen player here, so this is always the player itself. */
    public GSYBaseVideoPlayer getCurrentPlayer() { return this; }
}
