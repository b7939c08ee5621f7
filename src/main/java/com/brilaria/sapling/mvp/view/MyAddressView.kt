package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.MyAddressBean

/**
 * View callback receiving a MyAddressBean, plus the inherited onFail callback.
 */
interface MyAddressView : BaseView {
    fun onGetMyAddress(myAddressBean: MyAddressBean)
}
