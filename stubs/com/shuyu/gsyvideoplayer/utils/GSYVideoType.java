/* Stand-in for GSYVideoPlayer's GSYVideoType (com.shuyu.gsyvideoplayer.utils), not served by any registry;
   no rendering here: the render type is only a stored static int. */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    private static int renderType = 0;

    private GSYVideoType() {}

    public static int getRenderType() { return renderType; }

    public static void setRenderType(int type) { renderType = type; }
}
