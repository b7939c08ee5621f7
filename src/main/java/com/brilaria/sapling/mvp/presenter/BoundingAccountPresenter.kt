package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.BoundingAccountBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BoundingAccountView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BoundingAccountPresenter(var boundingAccountView: BoundingAccountView) : BasePersenter<BoundingAccountView>() {
    /**
     * Neither argument is checked here, so empty strings are sent as they are.
     */
    fun boundingAccount(payNo: String, truename: String) {
        val json = JSONObject()
        json.put("action", "mywallet_bind")
        json.put("uid", SaplingApplication.getUserId())
        json.put("alipay", payNo)
        json.put("truename", truename)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<BoundingAccountBean>>() {
                    override fun onData(t: CommonBean<BoundingAccountBean>) {
                        boundingAccountView.onBoundingAccount(t.data, t.msg)
                    }

                    override fun onFail(msg: String) {
                        boundingAccountView.onFail(msg)
                    }
                })
    }
}
