/*
 * Shows a one-button tip dialog at 75% of screen width, with a white background whose corners are
 * rounded by 5dp, and its button only dismisses it.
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

class BtnOneDialog(context: Context, var type: Int) : BaseDialog<BtnOneDialog>(context) {

    override fun setUiBeforShow() {

    }


    override fun onCreateView(): View {
        widthScale(0.75f)
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_torder_tip, null)
        // dp2px converts the 5dp radius to pixels, so the rounding looks the same on every screen
        // density.
        inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5f).toFloat()))
        inflate.findViewById<TextView>(R.id.tv_dialog_btn_one_confirm).setOnClickListener {
            dismiss()
        }
        return inflate
    }


}
