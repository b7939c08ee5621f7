/*
 * Loads the detail of one order for a given message and the current user. It posts the DES-encoded
 * JSON through ViseHttp and passes either the data or the failure message to the OrderDetailView
 * stored at construction.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.OrderDetailBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.OrderDetailView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class OrderDetailPresenter(orderDetailView: OrderDetailView) : BasePersenter<OrderDetailView>() {

    var orderDetailView: OrderDetailView

    init {
        this.orderDetailView = orderDetailView
    }

    /**
     * The parameter order is oid, then msgId, so callers must not swap them; both are strings and
     * are sent unchanged.
     */
    fun getOrderDetail(oid: String, msgId: String) {

        val json = JSONObject()
        json.put("action", "order_msg_detail")
        json.put("uid", SaplingApplication.userId)
        // msgId goes out under the key "messageId", while oid keeps its own name.
        json.put("messageId", msgId)
        json.put("oid", oid)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<OrderDetailBean>>() {

                    override fun onFail(msg: String) {
                        orderDetailView.onFail(msg)
                    }

                    override fun onData(t: CommonBean<OrderDetailBean>) {
                        // The !! makes a response without data throw instead of reaching
                        // onGetOrderDetail.
                        orderDetailView.onGetOrderDetail(t.data!!)
                    }
                })

    }

}
