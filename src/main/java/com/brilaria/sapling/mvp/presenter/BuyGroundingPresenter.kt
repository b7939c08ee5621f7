/*
 * Changes a purchase record's listing state. groundingBuy posts action "buy_on" with the record
 * id, the current user id and the online value, encoded with DESUtil into the "str" field. It
 * passes the server's msg or the failure text to the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BuyGroundingView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BuyGroundingPresenter(var buyGroundingView: BuyGroundingView) :
    BasePersenter<BuyGroundingView>() {
    fun groundingBuy(buyId: String, online: String) {
        var json = JSONObject()
        json.put("action", "buy_on")
        json.put("buyId", buyId)
        json.put("uid", SaplingApplication.userId)
        // online is sent exactly as the caller passes it; nothing here checks or converts its
        // value.
        json.put("online", online)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
            .request(object : CommonCallBack<CommonBean<Any>>(){
                override fun onData(t: CommonBean<Any>) {
                    buyGroundingView.onGroundingBuy(t.msg!!)
                }

                override fun onFail(msg: String) {
                    buyGroundingView.onFail(msg)
                }

            })

    }
}
