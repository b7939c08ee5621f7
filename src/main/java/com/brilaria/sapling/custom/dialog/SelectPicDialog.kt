/*
 * Builds a two-option picture-source dialog on the flyco BaseDialog. onCreateView inflates the
 * layout with a 0.75 width scale and a white background with 5dp rounded corners. setUiBeforShow
 * then wires each option to report a code to the registered callback and close the dialog: 0 for
 * the take-photo row and 1 for the select-picture row.
 */
package com.brilaria.sapling.custom.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.brilaria.sapling.R

class SelectPicDialog(context: Context) : BaseDialog<SelectPicDialog>(context) {

    private var onSelectPicItemClickListener: ((type: Int) -> Unit)? = null

    override fun setUiBeforShow() {
        findViewById<TextView>(R.id.tv_dialog_select_pic_take_photo).setOnClickListener {
            // The callback is optional, so with none registered a tap only dismisses; the field is
            // read at click time, so a listener set after showing is still used.
            onSelectPicItemClickListener?.invoke(0)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_dialog_select_pic_select_pic).setOnClickListener {
            onSelectPicItemClickListener?.invoke(1)
            dismiss()
        }
    }

    override fun onCreateView(): View {
        widthScale(0.75f)
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_select_pic, null)
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5f).toFloat()))
        return inflate
    }

    fun setOnSelectPicItemClickListener(l: (type: Int) -> Unit) {
        onSelectPicItemClickListener = l
    }
}
