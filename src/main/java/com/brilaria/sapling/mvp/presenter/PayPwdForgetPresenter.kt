/*
 * Sends a forget_pwd request that sets a new payment password for the current user, and reports
 * the server message to a PayPwdForgetView. The command carries the user id, the new password and
 * its repeat, with no old password. It is DES-encoded under Constants.DESKEY, posted as "str", and
 * answered asynchronously through onForgetPayPwd or onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.PayPwdForgetView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class PayPwdForgetPresenter(var payPwdForgetView: PayPwdForgetView) : BasePersenter<PayPwdForgetView>() {

    fun forgetPayPwd(newpwd: String, again: String) {
        var json = JSONObject()
        json.put("action", "forget_pwd")
        json.put("uid", SaplingApplication.getUserId())
        // newpwd and again are put in unchanged; nothing here compares them.
        json.put("newpwd", newpwd)
        json.put("again", again)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        payPwdForgetView.onForgetPayPwd(t.msg)
                    }

                    override fun onFail(msg: String) {
                        payPwdForgetView.onFail(msg)
                    }

                })
    }
}
