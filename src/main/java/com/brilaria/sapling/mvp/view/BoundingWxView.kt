package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onBoundingWx, plus inherited onFail.
 */
interface BoundingWxView : BaseView {
    fun onBoundingWx(info: String)
}
