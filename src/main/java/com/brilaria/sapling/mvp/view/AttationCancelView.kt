package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onCancelAttation, plus inherited onFail.
 */
interface AttationCancelView : BaseView {
    fun onCancelAttation(info: String)
}
