/*
 * Requests a farmer's page and gives the result to the held ShopDetailView. getShopDetail sends
 * the current user id, the farmer id and a latitude/longitude pair, all as strings. It then
 * forwards the decoded ShopDetailBean or the failure message to the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.ShopDetailBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.ShopDetailView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class ShopDetailPresenter(var shopDetailView: ShopDetailView) : BasePersenter<ShopDetailView>() {
    /**
     * The coordinates are passed through as text without parsing or range checks, so the caller
     * controls their format.
     */
    fun getShopDetail(farmerId:String,lat:String,lon:String) {
        var json = JSONObject()
        json.put("action", "person_page")
        json.put("uid", SaplingApplication.getUserId())
        json.put("farmerId", farmerId)
        json.put("lat", lat)
        // The parameter named lon goes out under the key "lng", not "lon".
        json.put("lng", lon)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<ShopDetailBean>>() {
                    override fun onData(t: CommonBean<ShopDetailBean>) {
                        shopDetailView.onGetShopDetail(t.data)
                    }

                    override fun onFail(msg: String) {
                        shopDetailView.onFail(msg)
                    }
                })
    }
}
