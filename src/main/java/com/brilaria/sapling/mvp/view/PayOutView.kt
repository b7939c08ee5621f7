package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.PayOutBean

/**
 * Callback passing a PayOutBean together with a String, plus onFail.
 */
interface PayOutView : BaseView {
    fun onPayOut(payOutBean: PayOutBean, info: String)
}
