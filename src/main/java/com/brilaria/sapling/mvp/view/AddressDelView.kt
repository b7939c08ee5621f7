package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String after an address delete, plus onFail.
 */
interface AddressDelView : BaseView {
    fun onDelAddress(info: String)
}
