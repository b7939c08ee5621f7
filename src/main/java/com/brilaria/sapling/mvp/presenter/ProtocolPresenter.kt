/*
 * Fetches one text document for the view. It picks the server action from the requested type and
 * passes back the reply's data, or the failure message.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.ProtocolBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.ProtocolView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp

import org.json.JSONObject

class ProtocolPresenter(var protocolView: ProtocolView) : BasePersenter<ProtocolView>() {


    fun getProtocol(type: Int) {

        //请求数据
        val json = JSONObject()
        // type 1 asks for application_fee and sends no other field. Any other value is sent as an
        // article request; for example, type 3 sends {"action":"article","arType":3}, so the
        // number itself selects the article.
        if (type == 1) {
            json.put("action", "application_fee")
        } else {
            json.put("action", "article")
            json.put("arType", type)
        }

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<ProtocolBean>>() {

                    override fun onData(t: CommonBean<ProtocolBean>) {
                        protocolView.onGetProtocol(t.data)
                    }

                    override fun onFail(msg: String) {
                        protocolView.onFail(msg)
                    }

                })

    }
}
