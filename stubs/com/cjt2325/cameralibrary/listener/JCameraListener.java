/* Stand-in for JCameraView's JCameraListener (com.cjt2325.cameralibrary.listener), not served by any registry;
   no camera here, so nothing is captured or recorded and it is never called. */
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
