package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.BuyDetailBean

/**
 * View callback receiving a BuyDetailBean, plus the inherited onFail callback.
 */
interface BuyDetailView : BaseView {
    fun onGetBuyDetail(buyDetailBean: BuyDetailBean)
}
