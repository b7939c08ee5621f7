/*
 * Builds a password-reset request for a phone number and encodes its JSON with DESUtil.encode
 * under Constants.DESKEY. It posts the result as the single "str" form parameter and passes the
 * reply's message or the failure text to the view. Each forgetPwd call starts its own request.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.PwdForgetView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class PwdForgetPresenter(pwdForgetView: PwdForgetView) : BasePersenter<PwdForgetView>() {
    /**
     * The callbacks read this property when the reply arrives, not when the request is sent, so
     * reassigning it redirects any pending result.
     */
    var pwdForgetView: PwdForgetView = pwdForgetView

    fun forgetPwd(phone: String, pwd: String) {
        val jsonObject = JSONObject()
        jsonObject.put("action", "forget_loginpwd")
        jsonObject.put("phone", phone)
        jsonObject.put("pwd", pwd)
        // The confirmation field is filled from the same argument, so the request never carries a
        // mismatch; any check against a second typed entry must happen before this call.
        jsonObject.put("againpwd", pwd)

        ViseHttp
            .POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, jsonObject.toString()))
            .request(object : CommonCallBack<CommonBean<Any>>() {
                override fun onData(t: CommonBean<Any>) {
                    pwdForgetView.onForgetPwd(t.msg)
                }

                override fun onFail(msg: String) {
                    pwdForgetView.onFail(msg)
                }

            })
    }
}
