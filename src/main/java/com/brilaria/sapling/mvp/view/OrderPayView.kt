package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.OrderIdBean

/**
 * View callback receiving an OrderIdBean, plus the inherited onFail callback.
 */
interface OrderPayView : BaseView {
    fun onOrderPay(orderIdBean: OrderIdBean)
}
