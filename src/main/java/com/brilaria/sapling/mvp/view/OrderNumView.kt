package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.OrderTabNumBean

/**
 * View callback receiving an OrderTabNumBean, plus the inherited onFail callback.
 */
interface OrderNumView : BaseView {
    fun onGetOrderNum(orderTabNumBean: OrderTabNumBean)
}
