package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onReplyEvaluate, plus inherited onFail.
 */
interface EvaluateReplyView : BaseView {
    fun onReplyEvaluate(info: String)
}
