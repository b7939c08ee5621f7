/*
 * Requests a code for a phone number. getCode posts action "get_code" with the phone and an
 * integer flag, encoded with DESUtil into "str". It passes the returned CodeBean or the failure
 * message to the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.CodeBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.CodeView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class CodePresenter(var codeView: CodeView) :
    BasePersenter<CodeView>() {
    fun getCode(phone: String, flag: Int) {
        var json = JSONObject()
        json.put("action", "get_code")
        json.put("phone", phone)
        // The flag is stored as a JSON number, not a string, under the key "flage".
        json.put("flage", flag)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
            .request(object : CommonCallBack<CommonBean<CodeBean>>() {
                override fun onData(t: CommonBean<CodeBean>) {
                    codeView.onGetCode(t.data!!)
                }

                override fun onFail(msg: String) {
                    codeView.onFail(msg)
                }

            })
    }
}
