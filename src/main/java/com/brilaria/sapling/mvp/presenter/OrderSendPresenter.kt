/*
 * Submits the shipping details for an order and reports the server's msg text to
 * OrderSendView.onSendOrder, or the error to onFail. The eight arguments and the current user id
 * are packed into one JSON object. Its string is encoded by DESUtil.encode with Constants.DESKEY
 * and posted as the "str" parameter.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.OrderSendView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

/**
 * 订单发货 P层
 */
class OrderSendPresenter(var orderSendView: OrderSendView) : BasePersenter<OrderSendView>() {

    /**
     * Each string argument is copied under the key of the same name, except orderId, which goes
     * under "oid". No argument is checked or trimmed, so empty strings are sent as they are.
     */
    fun sendOrder(orderId: String, carid: String, phone: String, start: String, center: String, end: String, timeS: String, timeE: String) {
        val json = JSONObject()
        json.put("action", "send_order")
        json.put("oid", orderId)
        json.put("uid", SaplingApplication.userId)
        json.put("carid", carid)
        json.put("phone", phone)
        json.put("start", start)
        json.put("center", center)
        json.put("end", end)
        json.put("timeS", timeS)
        json.put("timeE", timeE)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        orderSendView.onSendOrder(t.msg)
                    }
                    override fun onFail(msg: String) {
                        orderSendView.onFail(msg)
                    }
                })
    }
}
