package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onAddAttation, plus inherited onFail.
 */
interface AttationAddView : BaseView {
    fun onAddAttation(info: String)
}
