/*
 * Submits a user's rating and text review for an order. evaluate builds an "order_remark" JSON
 * with the order id, the current user id, the remark and the score. It posts that JSON
 * DES-encrypted as the "str" parameter, then reports the server message to the view on success or
 * the failure message to onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.EvaluateView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class EvaluatePresenter(var evaluateView: EvaluateView) : BasePersenter<EvaluateView>() {
    fun evaluate(oid: String, rating: String, remark: String) {
        val json = JSONObject()
        json.put("action", "order_remark")
        json.put("oid", oid)
        json.put("uid", SaplingApplication.userId)
        json.put("remark", remark)
        // rating stays a string, and its range is not checked here, so the caller and server
        // decide what is valid.
        json.put("score", rating)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        // Only msg is forwarded; the data part is typed Any and unused.
                        evaluateView.onEvaluate(t.msg)
                    }

                    override fun onFail(msg: String) {
                        evaluateView.onFail(msg)
                    }

                })
    }

}
