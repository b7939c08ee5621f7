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
        val obj = JSONObject()
        obj.put("action", "user_login")
        obj.put("loginType", loginType)
        obj.put("wxcode", wxNo)
        obj.put("img", wxHead)
        obj.put("nick", wxNickname)
        obj.put("phone", phone)
        obj.put("pwd", pwd)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, obj.toString()))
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
