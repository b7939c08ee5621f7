package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onGroundingBuy, plus inherited onFail.
 */
interface BuyGroundingView : BaseView {
    fun onGroundingBuy(info: String)
}
