/*
 * Fetches one ad's details and hands them to the view: getAdDetail builds JSON, DES-encodes it
 * with the shared key and posts it, and the callback later delivers the data or an error string.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.AdDetailBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.AdDetailView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class AdDetailPresenter(var adDetailView: AdDetailView) :
    BasePersenter<AdDetailView>() {
    fun getAdDetail(id: String){
        var params = JSONObject()
        // The action value selects the server operation; each request to this endpoint is one JSON
        // object encrypted into the single form field str.
        params.put("action", "adver_info")
        params.put("id",id)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, params.toString()))
            .request(object : CommonCallBack<CommonBean<AdDetailBean>>() {
                override fun onData(t: CommonBean<AdDetailBean>) {
                    adDetailView.onGetAdDetail(t.data)
                }

                override fun onFail(msg: String) {
                    adDetailView.onFail(msg)
                }

            })
    }
}
