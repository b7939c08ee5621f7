package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BuyDelView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BuyDelPresenter(var buyDelView: BuyDelView) : BasePersenter<BuyDelView>() {
    /**
     * buyIds is sent as one string and is not parsed or split here.
     */
    fun delBuy(buyIds: String) {
        val json = JSONObject()
        json.put("action", "buy_del")
        json.put("uid", SaplingApplication.getUserId())
        json.put("buyIds", buyIds)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        buyDelView.delBuy(t.msg)
                    }

                    override fun onFail(msg: String) {
                        buyDelView.onFail(msg)
                    }
                })
    }
}
