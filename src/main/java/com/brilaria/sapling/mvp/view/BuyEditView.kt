package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onEditBuy, plus inherited onFail.
 */
interface BuyEditView : BaseView {
    fun onEditBuy(info: String)
}
