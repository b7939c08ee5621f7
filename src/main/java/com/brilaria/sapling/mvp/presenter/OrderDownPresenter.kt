/*
 * Places an order by packing about twenty caller values plus the current user id into one JSON
 * object. It encodes that object into the "str" field, posts it, and reports the returned data or
 * failure message to the OrderDownView captured at construction.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.OrderDownBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.OrderDownView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class OrderDownPresenter(orderDownView: OrderDownView) : BasePersenter<OrderDownView>() {

    var orderDownView: OrderDownView

    init {
        this.orderDownView = orderDownView
    }

    /**
     * Most parameters are sent under different key names, so the mapping below, not the parameter
     * names, decides what the server receives. goodsJson is passed through as an already-built
     * string.
     */
    fun downOrder(payType: Int, addressId: String, send: Int, isInvoice: Int, ticketId: String,
                  goodsJson: String, isReport: Int, note: String, source: String, ticketType: Int, ball: String, wrap: String,
                  height: String?, crown: String?, breast: String?, diamiter: String?, miter: String?, canopy: String?, branch: String?,
                  shape: String?) {

        val json = JSONObject()
        json.put("action", "down_order")
        json.put("payway", payType)
        json.put("adressId", addressId)
        json.put("backup", note)
        json.put("send", send)
        json.put("invoice", isInvoice)
        // ticketId is sent as "type" and ticketType as "fapiao", so the two ticket values must not
        // be confused.
        json.put("type", ticketId)
        json.put("rep", goodsJson)
        json.put("uid", SaplingApplication.userId)
        json.put("report", isReport)
        json.put("fapiao", ticketType)
        // ball becomes "soil" and wrap becomes "pack"; both are non-null strings and are always
        // present in the JSON.
        json.put("soil", ball)
        json.put("pack", wrap)
        json.put("source", source)
        // The eight nullable size fields go through JSONObject.put, which removes the key for a
        // null value. A null height, for example, means "oheight" is absent from the request
        // rather than sent as null.
        json.put("oheight", height)
        json.put("ocrown", crown)
        json.put("oleft", breast)
        json.put("obottom", diamiter)
        json.put("omj", miter)
        json.put("otop", canopy)
        json.put("omore", branch)
        json.put("ofrom", shape)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<OrderDownBean>>() {

                    override fun onFail(msg: String) {
                        orderDownView.onFail(msg)
                    }

                    override fun onData(t: CommonBean<OrderDownBean>) {
                        // On success the view's downOrder is called with the non-null data. The !!
                        // throws if the response omits it.
                        orderDownView.downOrder(t.data!!)
                    }
                })

    }

}
