/*
 * Asks for confirmation, then submits a refund request for the order, using the dialog's first
 * callback parameter as the refund text.
 */
package com.brilaria.sapling.ui.activity

import android.view.View

import com.brilaria.sapling.custom.dialog.DialogCallback
import com.brilaria.sapling.custom.dialog.TuiKuanDialog

/**
 * @desc 提交退款申请
 */
class RefundSubmitListener(val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        TuiKuanDialog(activity.mActivity,"确定提交退款申请？", object : DialogCallback {
            override fun onCallBack(btn: Int, vararg parameter: Any?) {
                // parameter[0] must be a String, or the cast throws.
                activity.orderHandlePresenter.tui(activity.oid,parameter[0] as String)
            }
        }).showDialog()
    }
}
