/*
 * Requests the province, city and area list from the server with the action pro_city_area and
 * hands the returned list to the view. The JSON is sent as the single str parameter after
 * DESUtil.encode with Constants.DESKEY, and a failure message goes to the view's onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.PcaBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.PcaView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp

import org.json.JSONObject

class PcaPresenter(var pcaView: PcaView) : BasePersenter<PcaView>() {

    fun getPca() {

        //请求数据
        val json = JSONObject()
        json.put("action", "pro_city_area")
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<List<PcaBean>>>() {

                    override fun onData(t: CommonBean<List<PcaBean>>) {
                        // Only the data field of the wrapper reaches the view, and its msg is
                        // dropped.
                        pcaView.onGetPca(t.data)
                    }

                    override fun onFail(msg: String) {
                        pcaView.onFail(msg)
                    }
                })
    }
}
