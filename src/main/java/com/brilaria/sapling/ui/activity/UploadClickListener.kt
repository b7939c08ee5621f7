package com.brilaria.sapling.ui.activity

import android.view.View

import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.utils.DialogManager

internal class UploadClickListener(val activity: OrderDetailSalerActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // first() throws on an empty mesDetail list; a null anywhere in the chain leaves status null.
        val status = activity.orderDetailBean
                ?.mesDetail
                ?.first()
                ?.status
        val statusText = status.toString()
        // Item order must match the indices checked in UploadTypeSelectListener; any other status
        // shows nothing.
        if (statusText == Constants.ORDER_STATUS_UNSEND || statusText == Constants.ORDER_STATUS_COMPLETE) {
            DialogManager.showSelectDialog(activity,
                    arrayOf("拍照", "从相册选择"),
                    "请选择上传方式",
                    UploadTypeSelectListener(this))
        }
    }
}
