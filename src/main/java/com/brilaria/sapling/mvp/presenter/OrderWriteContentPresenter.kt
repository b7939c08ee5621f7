/*
 * Sends the goods for a new order and the invoice choice, then passes the decoded
 * OrderWriteContentBean to OrderWriteContentView.onGetOrderWriteContent, or the error to onFail.
 * The JSON request is encoded with DESUtil.encode and Constants.DESKEY and posted as "str".
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.OrderWriteContentBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.OrderWriteContentView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

/**
 * 订单填写内容 P层
 */
class OrderWriteContentPresenter(var orderWriteContentView: OrderWriteContentView) : BasePersenter<OrderWriteContentView>() {

    /**
     * goodsJson is put under "rep" as a plain string, not as a nested object, so it travels as
     * escaped JSON text inside the outer JSON. The invoice value goes as a number under "invoice".
     */
    fun getOrderWriteContent(goodsJson: String, invoice:Int) {
        val json = JSONObject()
        json.put("action", "fill_order")
        json.put("uid", SaplingApplication.userId)
        json.put("rep", goodsJson)
        json.put("invoice", invoice)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<OrderWriteContentBean>>() {
                    override fun onData(t: CommonBean<OrderWriteContentBean>) {
                        orderWriteContentView.onGetOrderWriteContent(t.data)
                    }
                    override fun onFail(msg: String) {
                        orderWriteContentView.onFail(msg)
                    }
                })
    }
}
