package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.OrderDownBean

/**
 * View callback downOrder receiving an OrderDownBean, plus inherited onFail.
 */
interface OrderDownView : BaseView {
    fun downOrder(orderDownBean: OrderDownBean)
}
