package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onBoundingBank, plus inherited onFail.
 */
interface BoundingBankView : BaseView {
    fun onBoundingBank(info: String)
}
