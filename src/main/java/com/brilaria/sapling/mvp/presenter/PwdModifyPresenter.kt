/*
 * Sends a change-password request for the logged-in user, whose id is read from
 * SaplingApplication.getUserId() at call time, and reports the server message or failure text to
 * the view. The JSON body is encoded with DESUtil.encode under Constants.DESKEY and posted as the
 * "str" parameter, the same scheme the other presenters here use.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.PwdModifyView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class PwdModifyPresenter(pwdModifyView : PwdModifyView) : BasePersenter<PwdModifyView>() {

    var pwdModifyView : PwdModifyView = pwdModifyView

    fun modifyPwd(oldPwd : String, pwd : String) {
        val jsonObject = JSONObject()
        jsonObject.put("action", "edit_loginpwd")
        jsonObject.put("uid", SaplingApplication.getUserId())
        jsonObject.put("oldpwd", oldPwd)
        jsonObject.put("newpwd", pwd)
        // Both "newpwd" and "againpwd" take pwd, so only the caller can catch a confirmation
        // mismatch.
        jsonObject.put("againpwd", pwd)

        ViseHttp
            .POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, jsonObject.toString()))
            .request(object : CommonCallBack<CommonBean<Any>>() {
                override fun onData(t: CommonBean<Any>) {
                    // Only the reply's msg field is used; any data payload is dropped.
                    pwdModifyView.onModifyPwd(t.msg)
                }

                override fun onFail(msg: String) {
                    pwdModifyView.onFail(msg)
                }

            })
    }
}
