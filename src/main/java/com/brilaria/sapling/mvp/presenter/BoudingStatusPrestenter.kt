package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.BoudingStatusBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BoudingStatusView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BoudingStatusPrestenter(var boudingStatusView: BoudingStatusView) : BasePersenter<BoudingStatusView>() {
    fun getBoudingStatus() {
        val json = JSONObject()
        json.put("action", "mywallet_status")
        json.put("uid", SaplingApplication.getUserId())
        // The page size is fixed at 10 on every request, and callers cannot change it.
        json.put("pageSize", 10)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<BoudingStatusBean>>() {
                    override fun onData(t: CommonBean<BoudingStatusBean>) {
                        // The response msg is not passed on.
                        boudingStatusView.onGetBoudingStatus(t.data)
                    }

                    override fun onFail(msg: String) {
                        boudingStatusView.onFail(msg)
                    }
                })
    }
}
