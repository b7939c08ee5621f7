/*
 * Loads one system message's detail for the current user. getMsgDetail sends the
 * system_message_detail action with the message id and SaplingApplication.userId, encoded through
 * DESUtil and posted as the str field. It then passes the reply's data to
 * msgDetailView.getMsgDetail, or the failure text to onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.MsgDetailBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.MsgDetailView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class MsgDetailPresenter(var msgDetailView: MsgDetailView): BasePersenter<MsgDetailView>() {
    fun getMsgDetail(msgId: String){
        val json = JSONObject()
        json.put("action", "system_message_detail")
        json.put("messageId", msgId)
        // userId is read at the moment the request is built, so a call made before it is set sends
        // whatever value it holds then.
        json.put("uid", SaplingApplication.userId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<MsgDetailBean>>(){
                    override fun onData(t: CommonBean<MsgDetailBean>) {
                        msgDetailView.getMsgDetail(t.data)
                    }

                    override fun onFail(msg: String) {
                        msgDetailView.onFail(msg)
                    }

                })
    }
}
