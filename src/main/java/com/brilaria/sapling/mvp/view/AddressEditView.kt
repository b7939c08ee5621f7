package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String after an address edit, plus onFail.
 */
interface AddressEditView : BaseView {
    fun onEditAddress(info: String)
}
