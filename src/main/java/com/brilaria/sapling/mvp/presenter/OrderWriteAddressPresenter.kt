/*
 * Fetches the address data used when filling in an order for the current user and hands the
 * decoded OrderWriteAddressBean to OrderWriteAddressView, or the error text to onFail. The request
 * JSON is encoded by DESUtil.encode with Constants.DESKEY and posted as the "str" parameter.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.OrderWriteAddressBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.OrderWriteAddressView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

/**
 * 订单填写地址 P层
 */
class OrderWriteAddressPresenter(var orderWriteAddressView: OrderWriteAddressView) : BasePersenter<OrderWriteAddressView>() {

    /**
     * This method takes no arguments, and its only inputs are the fixed "order_adress" action and
     * SaplingApplication.userId read at call time, so the user id must already be set when it
     * runs.
     */
    fun getOrderWriteAddress() {
        val json = JSONObject()
        json.put("action", "order_adress")
        json.put("uid", SaplingApplication.userId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<OrderWriteAddressBean>>() {
                    override fun onData(t: CommonBean<OrderWriteAddressBean>) {
                        orderWriteAddressView.onGetOrderWriteAddress(t.data)
                    }
                    override fun onFail(msg: String) {
                        orderWriteAddressView.onFail(msg)
                    }
                })
    }
}
