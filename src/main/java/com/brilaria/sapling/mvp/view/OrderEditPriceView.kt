package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onEditOrderPrice, plus inherited onFail.
 */
interface OrderEditPriceView : BaseView {
    fun onEditOrderPrice(info: String)
}
