package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.BuyNowBean

/**
 * View callback receiving a BuyNowBean, plus the inherited onFail callback.
 */
interface BuyNowView : BaseView {
    fun onGetBuyNow(buyNowBean: BuyNowBean)
}
