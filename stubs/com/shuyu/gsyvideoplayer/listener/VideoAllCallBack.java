/* Stand-in for GSYVideoPlayer's VideoAllCallBack (com.shuyu.gsyvideoplayer.listener), not served by any registry;
   no playback here, so no events; the app only ever passes null, so it declares no methods. */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
