/* Stand-in for GSYVideoPlayer's LockClickListener (com.shuyu.gsyvideoplayer.listener), not served by any registry;
   the stand-in player has no lock button, so it is never called here. */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
