package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.PayListBean

/**
 * View callback receiving a PayListBean, plus the inherited onFail callback.
 */
interface PayListView : BaseView {
    fun onGetPayList(payListBean: PayListBean)
}
