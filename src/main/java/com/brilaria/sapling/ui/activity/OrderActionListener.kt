/*
 * Handles the order detail's action button. The action depends on the first detail entry of the
 * order. A pending refund (backStatus "0") takes priority: a confirmation dialog asks whether to
 * cancel the refund request, and confirming calls handleOrder with -2. Otherwise the order status
 * picks among paying, confirming receipt, evaluating or buying again.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.custom.dialog.DialogCallback
import com.brilaria.sapling.custom.dialog.Sure2DeleteDialog

/**
 * @desc 按钮事件监听
 */
class OrderActionListener(val activity: OrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // If the bean or entry is null, status becomes the string "null". mesDetail must not be
        // empty, because first() throws on an empty list.
        var status = activity.orderDetailBean?.mesDetail?.first()?.status.toString()
        if (!TextUtils.isEmpty(activity.orderDetailBean?.mesDetail?.first()?.backStatus)
                && activity.orderDetailBean?.mesDetail?.first()?.backStatus == "0") {
            Sure2DeleteDialog(activity.mActivity, "取消退款申请？", object : DialogCallback {
                override fun onCallBack(btn: Int, vararg parameter: Any?) {
                    activity.orderHandlePresenter.handleOrder(activity.oid, -2)
                    }
                }).showDialog()
            // This return stops the status actions below from also running while a refund is
            // pending.
            return
        }
        // Statuses not listed here make the click do nothing.
        when (status) {
            Constants.ORDER_STATUS_UNPAY -> {
                activity.orderPayPresenter.orderPay(activity.oid)
            }
            Constants.ORDER_STATUS_SEND -> {
                // 确认收货: code 0 confirms receipt, as in the order list.
                activity.orderHandlePresenter.handleOrder(activity.oid, 0)
            }
            Constants.ORDER_STATUS_COMPLETE -> {
                val intent = Intent(activity, EvaluateActivity::class.java)
                intent.putExtra("oid", activity.oid)
                activity.startActivity(intent)
            }
            Constants.ORDER_STATUS_BUYER_CANCLE -> {
                activity.buyAgain()
            }

        }
    }


}
