package com.brilaria.sapling.mvp.view

/**
 * View callback delBuy taking a String, plus inherited onFail from BaseView.
 */
interface BuyDelView : BaseView {
    fun delBuy(info: String)
}
