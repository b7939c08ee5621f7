package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.OrderWriteAddressBean

/**
 * View callback receiving an OrderWriteAddressBean, plus the inherited onFail callback.
 */
interface OrderWriteAddressView : BaseView {
    fun onGetOrderWriteAddress(orderWriteAddressBean: OrderWriteAddressBean)
}
