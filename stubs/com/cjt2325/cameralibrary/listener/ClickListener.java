/* Stand-in for JCameraView's ClickListener (com.cjt2325.cameralibrary.listener), not served by any registry;
   the stand-in camera view has no buttons, so it is never called here. */
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
