package com.brilaria.sapling.custom.dialog

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.brilaria.sapling.R

/**
 * 退款申请: msg is the title (e.g. "确定提交退款申请？") above a box for the refund reason. "确定"
 * with a reason calls back with btn 1 and the trimmed reason as parameter[0] (a String), which is
 * what the callers cast; with an empty reason it only asks for one and stays open. "取消" just
 * closes the dialog.
 */
class TuiKuanDialog(context: Context?, private val msg: String, private val callback: DialogCallback) : BaseDialog<TuiKuanDialog>(context) {

    private lateinit var conView: View

    override fun setUiBeforShow() {
        conView.findViewById<TextView>(R.id.tv_dialog_tui_kuan_title).text = msg
        conView.findViewById<TextView>(R.id.tv_dialog_tui_kuan_cancel).setOnClickListener {
            dismiss()
        }
        conView.findViewById<TextView>(R.id.tv_dialog_tui_kuan_confirm).setOnClickListener {
            val reason = conView.findViewById<EditText>(R.id.et_dialog_tui_kuan_reason).text.toString().trim()
            if (TextUtils.isEmpty(reason)) {
                Toast.makeText(context, "请输入退款原因", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            dismiss()
            callback.onCallBack(1, reason)
        }
    }

    /**
     * 75% of the screen width, white with 5dp rounded corners, like the other tip dialogs.
     */
    override fun onCreateView(): View {
        widthScale(0.75f)
        conView = LayoutInflater.from(context).inflate(R.layout.dialog_tui_kuan, null)
        conView.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(5f).toFloat()))
        return conView
    }

    fun showDialog() {
        show()
    }
}
