package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.MsgListBean

/**
 * View callback receiving a MsgListBean, plus the inherited onFail callback.
 */
interface MsgListView : BaseView {
    fun onGetMsgList(msgListBean: MsgListBean)
}
