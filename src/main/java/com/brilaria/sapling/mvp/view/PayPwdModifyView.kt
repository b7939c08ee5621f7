package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onModifyPayPwd, plus inherited onFail.
 */
interface PayPwdModifyView : BaseView {
    fun onModifyPayPwd(info: String)
}
