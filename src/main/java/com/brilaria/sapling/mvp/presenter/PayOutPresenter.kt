/*
 * Sends a mywallet_apply request for the current user with a type flag and an amount, and reports
 * the outcome to a PayOutView. The JSON command is DES-encoded under Constants.DESKEY and posted
 * as the form field "str". The asynchronous callback forwards either the parsed data together with
 * the server message, or the failure text.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.PayOutBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.PayOutView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class PayOutPresenter(var payOutView: PayOutView) : BasePersenter<PayOutView>() {

    fun payOut(type:Int,money:String) {
        var json = JSONObject()
        json.put("action", "mywallet_apply")
        json.put("uid", SaplingApplication.getUserId())
        // type is sent under the key flage, and money is sent as the caller's string, with no
        // parsing or range check here.
        json.put("flage", type)
        json.put("money", money)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<PayOutBean>>() {
                    override fun onData(t: CommonBean<PayOutBean>) {
                        payOutView.onPayOut(t.data,t.msg)
                    }

                    override fun onFail(msg: String) {
                        payOutView.onFail(msg)
                    }

                })
    }
}
