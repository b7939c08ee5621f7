package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.MsgBean

/**
 * View callback getMsg receiving a MsgBean, plus the inherited onFail.
 */
interface MsgView : BaseView {
    fun getMsg(msgBean: MsgBean)
}
