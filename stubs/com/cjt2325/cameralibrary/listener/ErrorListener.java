/* Stand-in for JCameraView's ErrorListener (com.cjt2325.cameralibrary.listener), not served by any registry;
   no camera here, so it is never called. */
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
