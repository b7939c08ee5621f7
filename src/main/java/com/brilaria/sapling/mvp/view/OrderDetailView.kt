package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.OrderDetailBean

/**
 * View callback receiving an OrderDetailBean, plus the inherited onFail callback.
 */
interface OrderDetailView : BaseView {
    fun onGetOrderDetail(orderDetailBean: OrderDetailBean)
}
