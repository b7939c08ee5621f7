/*
 * Sends a new price for one order to the shared mobile interface endpoint and reports the server's
 * reply to the attached OrderEditPriceView. The request is a JSON object whose string is passed
 * through DESUtil.encode with Constants.DESKEY and posted as the single "str" form parameter. On
 * success the view gets the reply's msg text, and on failure it gets the error message.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.OrderEditPriceView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

/**
 * 订单修改价格 P层
 */
class OrderEditPreicePresenter(var orderEditPriceView: OrderEditPriceView) : BasePersenter<OrderEditPriceView>() {

    /**
     * The price goes under "ipay" as the given string, with no local check, and the current
     * SaplingApplication.userId goes under "uid".
     */
    fun editOrderPrice(orderId: String, price: String) {
        val json = JSONObject()
        json.put("action", "edit_sumtotal")
        json.put("orderId", orderId)
        json.put("uid", SaplingApplication.userId)
        json.put("ipay", price)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        orderEditPriceView.onEditOrderPrice(t.msg)
                    }
                    override fun onFail(msg: String) {
                        orderEditPriceView.onFail(msg)
                    }
                })
    }
}
