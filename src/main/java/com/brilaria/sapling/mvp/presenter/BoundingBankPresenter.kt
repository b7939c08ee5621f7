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
    fun boundingBank(name: String, bankId: String, bankName: String,phone: String) {
        val obj = JSONObject()
        obj.put("action", "mywallet_bank")
        obj.put("uid", SaplingApplication.getUserId())
        obj.put("name", name)
        obj.put("bankId", bankId)
        obj.put("bankName", bankName)
        obj.put("phone", phone)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, obj.toString()))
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
