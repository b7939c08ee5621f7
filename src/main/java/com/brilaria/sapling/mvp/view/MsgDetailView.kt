package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.MsgDetailBean

/**
 * View callback getMsgDetail receiving a MsgDetailBean, plus inherited onFail.
 */
interface MsgDetailView : BaseView {
    fun getMsgDetail(msgDetailBean: MsgDetailBean)
}
