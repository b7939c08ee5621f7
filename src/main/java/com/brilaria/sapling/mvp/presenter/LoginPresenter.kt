/*
 * Sends a login request and hands the resulting user info to loginView. login puts every argument
 * into one JSON object under the user_login action, encodes the whole object with DESUtil and
 * Constants.DESKEY, and posts it as the str field. The result comes back through the callback
 * rather than as a return value.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.LoginView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class LoginPresenter(var loginView: LoginView): BasePersenter<LoginView>() {
    fun login(loginType: Int, wxNo: String, wxHead: String, wxNickname: String, phone: String, pwd: String){
        val json = JSONObject()
        json.put("action", "user_login")
        // All six values are sent on each call whatever loginType is, because nothing here
        // branches on it, so callers must still pass non-null strings for the fields the chosen
        // login does not use.
        json.put("loginType", loginType)
        json.put("wxcode", wxNo)
        json.put("img", wxHead)
        json.put("nick", wxNickname)
        json.put("phone", phone)
        json.put("pwd", pwd)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<UserInfoBean>>(){
                    override fun onData(t: CommonBean<UserInfoBean>) {
                        loginView.onLogin(t.data)
                    }

                    override fun onFail(msg: String) {
                        loginView.onFail(msg)
                    }

                })
    }
}
