package com.brilaria.sapling.custom.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.brilaria.sapling.R

/**
 * Asks the user to confirm msg (e.g. "取消退款申请？") with "取消" and "确定". Only "确定" calls
 * back, with btn 1 and no parameters; "取消" just closes the dialog. The context must be a live
 * activity, since a null one fails when the dialog is built.
 */
class Sure2DeleteDialog(context: Context?, private val msg: String, private val callback: DialogCallback) : BaseDialog<Sure2DeleteDialog>(context) {

    private lateinit var conView: View

    override fun setUiBeforShow() {
        conView.findViewById<TextView>(R.id.tv_dialog_sure2_delete_msg).text = msg
        conView.findViewById<TextView>(R.id.tv_dialog_sure2_delete_cancel).setOnClickListener {
            dismiss()
        }
        // The dialog is closed before calling back, so whatever the caller starts (a request, a
        // toast) happens with it already gone.
        conView.findViewById<TextView>(R.id.tv_dialog_sure2_delete_confirm).setOnClickListener {
            dismiss()
            callback.onCallBack(1)
        }
    }

    /**
     * 75% of the screen width, white with 5dp rounded corners, like the other tip dialogs.
     */
    override fun onCreateView(): View {
        widthScale(0.75f)
        conView = LayoutInflater.from(context).inflate(R.layout.dialog_sure2_delete, null)
        conView.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5f).toFloat()))
        return conView
    }

    fun showDialog() {
        show()
    }
}
