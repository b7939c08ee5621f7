package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onEditProvider, plus inherited onFail.
 */
interface EditProviderView : BaseView {
    fun onEditProvider(info: String)
}
