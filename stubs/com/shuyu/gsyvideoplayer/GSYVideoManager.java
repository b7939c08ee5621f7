/* Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), not served by any registry;
   no playback here, so there is nothing to release. */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    private GSYVideoManager() {}

    public static void releaseAllVideos() {}
}
