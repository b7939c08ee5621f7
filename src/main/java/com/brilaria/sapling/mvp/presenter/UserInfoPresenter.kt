/*
 * Loads profile data for a given user and gives it to a UserInfoView. Unlike the other presenters
 * here, the uid comes from the argument rather than SaplingApplication.userId, so the caller
 * decides whose profile is requested. The request is DES-encoded with Constants.DESKEY and posted
 * as "str", and only the decoded data reaches the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.UserInfoView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class UserInfoPresenter(var userInfoView: UserInfoView) : BasePersenter<UserInfoView>() {
    fun getUserInfo(uid: String) {
        val json = JSONObject()
        json.put("action", "person_center")
        json.put("uid", uid)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx").addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<UserInfoBean>>() {
                    override fun onData(t: CommonBean<UserInfoBean>) {
                        userInfoView.onGetUserInfo(t.data)
                    }

                    override fun onFail(msg: String) {
                        userInfoView.onFail(msg)
                    }

                })
    }
}
