/*
 * Loads customer-center content and passes it to the held ServiceView. getService sends a request
 * that carries only the action field and no user id. The decoded ServiceBean or the error text
 * goes back to the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.ServiceBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.ServiceView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class ServicePresenter(var serviceView: ServiceView) : BasePersenter<ServiceView>() {
    fun getService() {
        var json = JSONObject()
        json.put("action", "customer_center")
        // As in the other presenters, the serialized JSON is encoded with Constants.DESKEY and
        // sent as the form field "str".
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<ServiceBean>>() {
                    override fun onData(t: CommonBean<ServiceBean>) {
                        serviceView.onGetService(t.data)
                    }

                    override fun onFail(msg: String) {
                        serviceView.onFail(msg)
                    }
                })
    }
}
