package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.MsgNumBean

/**
 * View callback receiving a MsgNumBean, plus the inherited onFail callback.
 */
interface MsgNumView : BaseView {
    fun onGetMsgNum(msgNumBean: MsgNumBean)
}
