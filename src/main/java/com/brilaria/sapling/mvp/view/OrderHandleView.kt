package com.brilaria.sapling.mvp.view

/**
 * Two String callbacks, onHandleOrder and onTui, plus inherited onFail.
 */
interface OrderHandleView : BaseView {
    fun onHandleOrder(info: String)
    fun onTui(info: String)
}
