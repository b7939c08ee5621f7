/*
 * Shows a small white loading dialog with rounded corners that the user cannot close with the back
 * button or by touching outside it, so it must be closed from code.
 */
package com.brilaria.sapling.custom.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.brilaria.sapling.R

class LoadingDialog constructor(context: Context): BaseDialog<LoadingDialog>(context) {

    private lateinit var view: View

    override fun setUiBeforShow() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(): View {
        // Width is 0.35 of the base dialog's reference width, and the corners get a 5 dp radius.
        widthScale(0.35f)
        view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5f).toFloat()))
        return view
    }
}
