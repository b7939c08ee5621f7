/*
 * Fetches the current user's bank information and passes the result to the view. getBankInfo
 * builds a JSON request with the "bank_info" action, encodes it with DESUtil under
 * Constants.DESKEY, and posts it as the single "str" form parameter. The callback reports to
 * bankInfoView, which is held through the constructor rather than the base class's viewRef.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.BankInfoBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BankInfoView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BankInfoPresenter(var bankInfoView: BankInfoView) : BasePersenter<BankInfoView>() {
    fun getBankInfo() {
        val json = JSONObject()
        json.put("action", "bank_info")
        json.put("uid", SaplingApplication.getUserId())
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<BankInfoBean>>() {
                    override fun onData(t: CommonBean<BankInfoBean>) {
                        // Only the data payload reaches the view, and the response's msg is
                        // dropped.
                        bankInfoView.onGetBankInfo(t.data)
                    }

                    override fun onFail(msg: String) {
                        bankInfoView.onFail(msg)
                    }
                })
    }
}
