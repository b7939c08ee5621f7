package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BoundingBankView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BoundingBankPresenter(var boundingBankView: BoundingBankView) : BasePersenter<BoundingBankView>() {
    /**
     * Values are placed into the JSON unchanged, and no checks happen here.
     */
    fun boundingBank(name: String, bankId: String, bankName: String,phone: String) {
        val json = JSONObject()
        json.put("action", "mywallet_bank")
        json.put("uid", SaplingApplication.getUserId())
        json.put("name", name)
        json.put("bankId", bankId)
        json.put("bankName", bankName)
        json.put("phone", phone)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        boundingBankView.onBoundingBank(t.msg)
                    }

                    override fun onFail(msg: String) {
                        boundingBankView.onFail(msg)
                    }
                })
    }
}
