/*
 * Posts the current user's reply to the review on an order. replyEvaluate encrypts an
 * "order_reply" JSON holding the user id, order id and reply text with DESUtil and
 * Constants.DESKEY, then sends it as the "str" parameter. It passes the server message to
 * onReplyEvaluate, or the failure text to onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.EvaluateReplyView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class EvaluateReplyPresenter(var evaluateReplyView: EvaluateReplyView) : BasePersenter<EvaluateReplyView>() {
    fun replyEvaluate(oid: String, content: String) {
        var json = JSONObject()
        json.put("action", "order_reply")
        // The reply is attributed to whatever user id SaplingApplication holds at the moment of
        // the call.
        json.put("uid", SaplingApplication.userId)
        json.put("oid", oid)
        json.put("content", content)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        // Only the message reaches the view; nothing from the data field is used.
                        evaluateReplyView.onReplyEvaluate(t.msg)
                    }

                    override fun onFail(msg: String) {
                        evaluateReplyView.onFail(msg)
                    }

                })
    }

}
