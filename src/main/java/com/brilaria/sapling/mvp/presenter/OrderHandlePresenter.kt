/*
 * Runs order actions against the mobile interface endpoint and hands the server's msg text back to
 * OrderHandleView through onHandleOrder or onTui, or through onFail on error. Both methods build a
 * JSON object, encode its string with DESUtil.encode and Constants.DESKEY, and post it as the
 * "str" parameter. The view field is the only state, and it is read when the reply arrives.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.OrderHandleView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

/**
 * 订单操作 P层
 */
class OrderHandlePresenter(var orderHandleView: OrderHandleView) : BasePersenter<OrderHandleView>() {

    fun handleOrder(orderId: String, type: Int) {
        val json = JSONObject()
        // A type of -2 sends the "cancel_back_money" action with only the order id, leaving out
        // "flage" and "uid". Any other value, such as 3, becomes "order_status" with flage 3 and
        // the current user id.
        if (type == -2) {
            json.put("action", "cancel_back_money")
        } else {
            json.put("action", "order_status")
            json.put("flage", type)
            json.put("uid", SaplingApplication.userId)
        }
        // Both branches need the order id under "oid", so it is added after the branch instead of
        // inside each one.
        json.put("oid", orderId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        orderHandleView.onHandleOrder(t.msg)
                    }
                    override fun onFail(msg: String) {
                        orderHandleView.onFail(msg)
                    }
                })
    }

    /**
     * Sends a "back_money_order" request with the order id, the given text under "backup" and the
     * current user id, and the reply's msg reaches onTui instead of onHandleOrder.
     */
    fun tui(orderId: String, tuiString: String) {
        val json = JSONObject()
        json.put("action", "back_money_order")
        json.put("oid", orderId)
        json.put("backup", tuiString)
        json.put("uid", SaplingApplication.userId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        orderHandleView.onTui(t.msg)
                    }
                    override fun onFail(msg: String) {
                        orderHandleView.onFail(msg)
                    }
                })
    }
}
