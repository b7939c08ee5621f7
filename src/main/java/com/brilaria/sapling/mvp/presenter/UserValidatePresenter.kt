/*
 * Submits real-name verification for the logged-in user, either for the first time or as an edit,
 * along with uploaded files. Both methods build the same JSON with the name and card number,
 * DES-encode it into "str" and send it through ViseHttp.UPLOAD with the files map. They differ
 * only in the action value and in which view method receives the reply's message. Failures from
 * either go to the same onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.UserValidateView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import java.io.File
import org.json.JSONObject

class UserValidatePresenter(var userValidateView: UserValidateView) : BasePersenter<UserValidateView>() {
    @Throws(Exception::class)
    fun validateUser(realName: String, card: String, files: Map<String, File>) {
        val json = JSONObject()
        json.put("action", "true_name")
        // The uid is read from SaplingApplication.userId at call time and must be set before this
        // is called.
        json.put("uid", SaplingApplication.userId)
        json.put("truename", realName)
        json.put("card", card)
        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx").addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .addFiles(files).request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        userValidateView.onValidateUser(t.msg)
                    }

                    override fun onFail(msg: String) {
                        userValidateView.onFail(msg)
                    }

                })
    }

    @Throws(Exception::class)
    fun editUserValidate(realName: String, card: String, files: Map<String, File>) {
        val json = JSONObject()
        // Only this action differs from validateUser, and the result goes to onEditUserValidate
        // instead of onValidateUser.
        json.put("action", "true_edit")
        json.put("uid", SaplingApplication.userId)
        json.put("truename", realName)
        json.put("card", card)
        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx").addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .addFiles(files).request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        userValidateView.onEditUserValidate(t.msg)
                    }

                    override fun onFail(msg: String) {
                        userValidateView.onFail(msg)
                    }

                })
    }
}
