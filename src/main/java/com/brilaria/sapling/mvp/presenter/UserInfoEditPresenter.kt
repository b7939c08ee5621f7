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
        val object1 = JSONObject()
        object1.put("action", "edit_person")
        object1.put("uid", SaplingApplication.userId)
        object1.put("nick", nickname)
        object1.put("phone", phone)
        object1.put("pid", pid)
        object1.put("cid", cid)
        object1.put("aid", aid)
        object1.put("address", address)
        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx").addParam("str", DESUtil.encode(Constants.DESKEY, object1.toString()))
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
