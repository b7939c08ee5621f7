package com.brilaria.sapling.custom.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * EditText with a clear button: while it has focus and holds text, a small grey "×" sits at its
 * right end, and tapping it empties the field. Any right drawable set in XML is shown whenever
 * the "×" is not.
 */
class EditTextClearView : AppCompatEditText {

    // Both are set in setUp, after the super constructor. TextView calls onTextChanged from its
    // own constructor, before that, so updateClearIcon must tolerate them being null.
    private var clearDrawable: Drawable? = null
    private var rightDrawable: Drawable? = null

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp()
    }

    private fun setUp() {
        val density = resources.displayMetrics.density
        val size = (18 * density).toInt()
        rightDrawable = compoundDrawables[2]
        clearDrawable = ClearDrawable().apply { setBounds(0, 0, size, size) }
        if (compoundDrawablePadding == 0) {
            compoundDrawablePadding = (6 * density).toInt()
        }
        updateClearIcon()
    }

    /**
     * Shows the "×" in the right drawable slot only while focused with text, and puts the XML
     * one back otherwise. Nothing is reset when the slot already shows the right drawable.
     */
    private fun updateClearIcon() {
        val clear = clearDrawable ?: return
        val show = hasFocus() && !TextUtils.isEmpty(text)
        val drawables = compoundDrawables
        val wanted = if (show) clear else rightDrawable
        if (drawables[2] !== wanted) {
            setCompoundDrawables(drawables[0], drawables[1], wanted, drawables[3])
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    /**
     * A tap released over the "×" (the strip between the text and the right padding) clears
     * the text, which also hides the icon. The event still goes to EditText, so the tap keeps
     * focus and the cursor as usual.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val clear = clearDrawable
        if (event.action == MotionEvent.ACTION_UP && clear != null && compoundDrawables[2] === clear) {
            val left = width - totalPaddingRight
            val right = width - paddingRight
            if (event.x >= left && event.x <= right) {
                setText("")
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The "×": a light grey disc with a white cross, drawn to whatever bounds it is given.
     */
    private class ClearDrawable : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeCap = Paint.Cap.ROUND
        }
        // Kept apart from the paint, because setting a paint colour resets its alpha.
        private var iconAlpha = 255

        override fun draw(canvas: Canvas) {
            val b = bounds
            val cx = b.exactCenterX()
            val cy = b.exactCenterY()
            val radius = Math.min(b.width(), b.height()) / 2f
            paint.style = Paint.Style.FILL
            paint.color = Color.parseColor("#CCCCCC")
            paint.alpha = iconAlpha
            canvas.drawCircle(cx, cy, radius, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = radius / 5f
            paint.color = Color.WHITE
            paint.alpha = iconAlpha
            val arm = radius * 0.4f
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint)
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, paint)
        }

        override fun setAlpha(alpha: Int) {
            iconAlpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }
}
