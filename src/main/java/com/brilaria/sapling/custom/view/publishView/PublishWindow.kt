package com.brilaria.sapling.custom.view.publishView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Full-screen popup for the publish chooser (发布求购 / 发布供应). MainActivity only declares a
 * field of this type and never builds one: its publish chooser is the blurred overlay in its own
 * layout (bv_main_publish with tv_publish_buy / tv_publish_provider), shown and hidden by its
 * publish animations. This class only sets up the window; a caller gives it content with
 * setContentView.
 */
class PublishWindow(context: Context) : PopupWindow(context) {
    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // Focusable with a background, so the back key and outside taps close it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
