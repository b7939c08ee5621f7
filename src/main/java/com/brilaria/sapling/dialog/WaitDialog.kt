package com.brilaria.sapling.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.brilaria.sapling.R

/**
 * 加载中 dialog shown by activities (BaseActivity.loadDialog) while a request is running: a
 * spinner above "加载中..." on a small white rounded card. Outside taps do not close it, so it
 * stays until the caller dismisses it; the back key still can, so a stuck request does not lock
 * the screen. The view is built in code, so it needs no layout.
 */
class WaitDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before the content is set, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }

    private fun createContentView(): LinearLayout {
        val density = context.resources.displayMetrics.density
        val padding = (20 * density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            minimumWidth = (120 * density).toInt()
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 5 * density
            }
            addView(ProgressBar(context).apply { isIndeterminate = true },
                    LinearLayout.LayoutParams((36 * density).toInt(), (36 * density).toInt()))
            addView(TextView(context).apply {
                text = "加载中..."
                textSize = 14f
                setTextColor(ContextCompat.getColor(context, R.color.text_main))
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                topMargin = (10 * density).toInt()
            })
        }
    }
}
