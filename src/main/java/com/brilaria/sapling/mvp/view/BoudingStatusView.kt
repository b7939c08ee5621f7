package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.BoudingStatusBean

/**
 * View callback receiving a BoudingStatusBean, plus the inherited onFail callback.
 */
interface BoudingStatusView : BaseView {
    fun onGetBoudingStatus(boudingStatusBean: BoudingStatusBean)
}
