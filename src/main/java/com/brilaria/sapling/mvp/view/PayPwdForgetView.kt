package com.brilaria.sapling.mvp.view

/**
 * View callback taking a String from onForgetPayPwd, plus inherited onFail.
 */
interface PayPwdForgetView : BaseView {
    fun onForgetPayPwd(info: String)
}
