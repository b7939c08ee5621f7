package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String after an address add, plus onFail.
 */
interface AddressAddView : BaseView {
    fun onAddAddress(info: String)
}
