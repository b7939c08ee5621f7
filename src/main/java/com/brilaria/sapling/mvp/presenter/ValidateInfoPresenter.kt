/*
 * Requests validation info for the current user. It builds a JSON request and encodes it with
 * DESUtil under Constants.DESKEY. It POSTs the result as the single "str" parameter to the mobile
 * interface endpoint. The reply's data, or the failure message, goes to the ValidateInfoView
 * passed to the constructor.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.ValidateInfoBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.ValidateInfoView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class ValidateInfoPresenter(var validateInfoView: ValidateInfoView) : BasePersenter<ValidateInfoView>() {
    /**
     * 认证信息
     */
    fun getValidateInfo(type: Int) {
        var json = JSONObject()
        json.put("action", "auth_info")
        // The uid is read from SaplingApplication.userId at call time, so the request carries
        // whatever id is set at that moment.
        json.put("uid", SaplingApplication.userId)
        // The caller's type is written to "flage" unchanged; this method neither checks nor maps
        // it.
        json.put("flage", type)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<ValidateInfoBean>>() {
                    // Only the data part of the CommonBean reaches the view; anything else in the
                    // reply is dropped here.
                    override fun onData(t: CommonBean<ValidateInfoBean>) {
                        validateInfoView.onGetValidateInfo(t.data)
                    }

                    // Failures go to the BaseView callback with the message exactly as received.
                    override fun onFail(msg: String) {
                        validateInfoView.onFail(msg)
                    }
                })
    }
}
