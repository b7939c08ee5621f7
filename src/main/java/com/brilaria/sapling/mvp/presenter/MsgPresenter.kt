/*
 * Loads the message index for the current user via the message_index action. getMsg encodes a JSON
 * object holding the action and user id with DESUtil and posts it as the str field. Once the
 * callback fires, the reply's data goes to msgView.getMsg, or the failure text to msgView.onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.MsgBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.MsgView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class MsgPresenter(var msgView: MsgView): BasePersenter<MsgView>() {
    fun getMsg() {
        val json = JSONObject()
        json.put("action", "message_index")
        json.put("uid", SaplingApplication.userId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<MsgBean>>() {
                    override fun onData(t: CommonBean<MsgBean>) {
                        msgView.getMsg(t.data)
                    }

                    override fun onFail(msg: String) {
                        msgView.onFail(msg)
                    }

                })
    }
}
