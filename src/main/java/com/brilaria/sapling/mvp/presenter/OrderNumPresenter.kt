/*
 * Requests the order tab counts for the current user and passes the decoded OrderTabNumBean to
 * OrderNumView.onGetOrderNum, or the error text to onFail. The JSON request is turned into a
 * string, run through DESUtil.encode with Constants.DESKEY and posted as the "str" parameter.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.OrderTabNumBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.OrderNumView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

/**
 * 订单管理数目 P层
 */
class OrderNumPresenter(var orderNumView: OrderNumView) : BasePersenter<OrderNumView>() {

    /**
     * The type value is sent under "type" as given, with no local range check. On success only
     * t.data reaches the view, and the reply's msg is not passed on.
     */
    fun getOrderNum(type: Int) {
        val json = JSONObject()
        json.put("action", "order_count")
        json.put("uid", SaplingApplication.userId)
        json.put("type", type)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<OrderTabNumBean>>() {
                    override fun onData(t: CommonBean<OrderTabNumBean>) {
                        orderNumView.onGetOrderNum(t.data)
                    }
                    override fun onFail(msg: String) {
                        orderNumView.onFail(msg)
                    }
                })
    }
}
