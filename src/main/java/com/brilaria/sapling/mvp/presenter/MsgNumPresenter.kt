/*
 * Asks the server for the current user's message count under the read_count action. The JSON
 * holding the action and SaplingApplication.userId is encoded with DESUtil under Constants.DESKEY
 * and posted as the str field. msgNumView gets the reply's data through onGetMsgNum, or the error
 * text through onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.MsgNumBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.MsgNumView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class MsgNumPresenter(var msgNumView: MsgNumView): BasePersenter<MsgNumView>() {
    fun getMsgNum(){
        val json = JSONObject()
        json.put("action", "read_count")
        json.put("uid", SaplingApplication.userId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<MsgNumBean>>(){
                    override fun onData(t: CommonBean<MsgNumBean>) {
                        // Only the data field of the CommonBean reply is forwarded.
                        msgNumView.onGetMsgNum(t.data)
                    }

                    override fun onFail(msg: String) {
                        msgNumView.onFail(msg)
                    }

                })
    }
}
