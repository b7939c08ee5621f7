/*
 * Asks the mobile interface endpoint to pay for one order and passes the returned OrderIdBean to
 * OrderPayView.onOrderPay, or the error text to onFail. The JSON body is encoded with
 * DESUtil.encode and Constants.DESKEY and posted as "str".
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.OrderIdBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.OrderPayView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

/**
 * 订单支付 P层
 */
class OrderPayPresenter(var orderPayView: OrderPayView) : BasePersenter<OrderPayView>() {

    /**
     * The request carries only the "right_pay" action and the order id under "oid", and no user id
     * is added.
     */
    fun orderPay(orderId: String) {
        val json = JSONObject()
        json.put("action", "right_pay")
        json.put("oid", orderId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<OrderIdBean>>() {
                    override fun onData(t: CommonBean<OrderIdBean>) {
                        orderPayView.onOrderPay(t.data)
                    }
                    override fun onFail(msg: String) {
                        orderPayView.onFail(msg)
                    }
                })
    }
}
