package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.NewInfo
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BoudingPhoneView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BoudingPhonePresenter(var boudingPhoneView: BoudingPhoneView) : BasePersenter<BoudingPhoneView>() {
    fun boudingPhone(phone: String, userId: String) {
        val json = JSONObject()
        json.put("action", "wx_bind")
        json.put("uid", userId)
        json.put("phone", phone)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<NewInfo>>() {
                    override fun onData(t: CommonBean<NewInfo>) {
                        // Both the server message and the NewInfo payload go to the view.
                        boudingPhoneView.onBoudingPhone(t.msg, t.data)
                    }

                    override fun onFail(msg: String) {
                        boudingPhoneView.onFail(msg)
                    }
                })
    }
}
