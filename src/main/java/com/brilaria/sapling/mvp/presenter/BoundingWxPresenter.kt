/*
 * Posts a "bind_wx" action for the current user to the mobile interface and passes the server's
 * message, or the failure text, to the BoundingWxView given to the constructor.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BoundingWxView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BoundingWxPresenter(var boundingWxView: BoundingWxView) : BasePersenter<BoundingWxView>() {
    fun boundingWx(openId: String) {
        val json = JSONObject()
        json.put("action", "bind_wx")
        json.put("uid", SaplingApplication.getUserId())
        // The openId argument is sent under the key "wxcode".
        json.put("wxcode", openId)
        // The whole JSON object becomes one "str" form parameter, encoded by DESUtil.encode with
        // Constants.DESKEY.
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        // Only the response's msg reaches the view.
                        boundingWxView.onBoundingWx(t.msg)
                    }

                    override fun onFail(msg: String) {
                        // The failure message is forwarded unchanged.
                        boundingWxView.onFail(msg)
                    }
                })
    }

}
