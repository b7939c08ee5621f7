package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onSendOrder, plus inherited onFail.
 */
interface OrderSendView : BaseView {
    fun onSendOrder(info: String)
}
