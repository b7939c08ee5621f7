package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.MyOrderBean

/**
 * View callback receiving a MyOrderBean, plus the inherited onFail callback.
 */
interface MyOrderView : BaseView {
    fun onGetMyOrder(myOrderBean: MyOrderBean)
}
