package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onGroundingDel, plus inherited onFail.
 */
interface GroundingDelView : BaseView {
    fun onGroundingDel(info:String)
}
