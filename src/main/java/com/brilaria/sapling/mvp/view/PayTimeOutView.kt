package com.brilaria.sapling.mvp.view

/**
 * onTimeOutPay carries no data, only the event, alongside inherited onFail.
 */
interface PayTimeOutView : BaseView {

    fun onTimeOutPay()

}
