package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.BoundingAccountBean

/**
 * Callback passing a BoundingAccountBean together with a String, plus onFail.
 */
interface BoundingAccountView : BaseView {
    fun onBoundingAccount(boundingAccountBean: BoundingAccountBean, info: String)
}
