/*
 * Updates the logged-in user's profile and uploads files in the same request. The profile fields
 * are DES-encoded into the "str" parameter as in the other presenters. The call is built with
 * ViseHttp.UPLOAD so the files map can travel alongside that parameter. Only the reply's message
 * goes to UserInfoEditView.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.UserInfoEditView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import java.io.File
import org.json.JSONObject

class UserInfoEditPresenter(var userInfoEditView: UserInfoEditView) : BasePersenter<UserInfoEditView>() {
    fun editUserInfo(nickname: String, phone: String, pid: String, cid: String,
                     aid: String, address: String, files: Map<String, File>) {
        val json = JSONObject()
        json.put("action", "edit_person")
        json.put("uid", SaplingApplication.userId)
        json.put("nick", nickname)
        json.put("phone", phone)
        // pid, cid and aid are sent unchanged under the same keys, and no field is checked before
        // sending.
        json.put("pid", pid)
        json.put("cid", cid)
        json.put("aid", aid)
        json.put("address", address)
        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx").addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .addFiles(files).request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        userInfoEditView.onEditUserInfo(t.msg)
                    }

                    override fun onFail(msg: String) {
                        userInfoEditView.onFail(msg)
                    }

                })
    }
}
