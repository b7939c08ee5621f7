package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.OrderWriteContentBean

/**
 * View callback receiving an OrderWriteContentBean, plus the inherited onFail callback.
 */
interface OrderWriteContentView : BaseView {
    fun onGetOrderWriteContent(orderWriteContentBean: OrderWriteContentBean)
}
