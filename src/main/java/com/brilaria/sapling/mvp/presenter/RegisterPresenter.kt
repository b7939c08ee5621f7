/*
 * Registers a new account by collecting the nickname, phone, code, password and invite value into
 * one JSON object. It encodes that object with DESUtil.encode under Constants.DESKEY and posts it
 * as "str". The returned UserIdBean goes to the view, or the failure text to onFail. No user id is
 * read here, unlike the other presenters.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.UserIdBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.RegisterView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class RegisterPresenter(registerView: RegisterView) : BasePersenter<RegisterView>() {
    var registerView : RegisterView = registerView

    fun register(nickname: String, phone: String, code : String, pwd: String, invatePhone: String){
        val jsonObject = JSONObject()
        jsonObject.put("action", "user_register")
        jsonObject.put("nick", nickname)
        jsonObject.put("phone", phone)
        jsonObject.put("code", code)
        jsonObject.put("loginpwd", pwd)
        // The password and its confirmation share one argument, so any mismatch check must happen
        // before register is called.
        jsonObject.put("loginagain", pwd)
        // Agreement is always sent as "1", and this method has no way to send any other value.
        jsonObject.put("agree", "1")
        // The invatePhone argument fills the "invitecode" key unchanged.
        jsonObject.put("invitecode", invatePhone)

        ViseHttp
            .POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, jsonObject.toString()))
            .request(object : CommonCallBack<CommonBean<UserIdBean>>() {
                override fun onData(t: CommonBean<UserIdBean>) {
                    registerView.onRegister(t.data)
                }

                override fun onFail(msg: String) {
                    registerView.onFail(msg)
                }

            })
    }
}
