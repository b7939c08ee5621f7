/*
 * Loads one purchase record's details. getBuyDetail builds a JSON body with action "buy_read" and
 * the id, encodes it with DESUtil under Constants.DESKEY into the single "str" form field, and
 * posts it. The callback passes the parsed data or the failure text to the stored view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.BuyDetailBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BuyDetailView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BuyDetailPresenter(var buyDetailView: BuyDetailView) :
    BasePersenter<BuyDetailView>() {
    fun getBuyDetail(buyId: String) {
        var json = JSONObject()
        json.put("action", "buy_read")
        json.put("buyId", buyId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
            .request(object :
                CommonCallBack<CommonBean<BuyDetailBean>>(){
                override fun onData(t: CommonBean<BuyDetailBean>) {
                    // data is asserted non-null, so a response without a data field throws here
                    // and never reaches the view.
                    buyDetailView.onGetBuyDetail(t.data!!)
                }

                override fun onFail(msg: String) {
                   buyDetailView.onFail(msg)
                }

            })
    }
}
