package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onEvaluate, plus inherited onFail.
 */
interface EvaluateView : BaseView {
    fun onEvaluate(info: String)
}
