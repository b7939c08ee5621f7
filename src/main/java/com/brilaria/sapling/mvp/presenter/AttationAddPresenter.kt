/*
 * Sends a care_farmer request pairing the current user id with a farmer id, encrypted into str and
 * posted; the view receives the server's message on success or an error string on failure.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.AttationAddView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class AttationAddPresenter(var attationAddView: AttationAddView) :
    BasePersenter<AttationAddView>() {
    fun addAttation(farmerId:String){
        var params = JSONObject()
        params.put("action", "care_farmer")
        // Both ids are sent as given; the presenter does no validation, so an empty farmerId still
        // reaches the server.
        params.put("uid",SaplingApplication.userId)
        params.put("farmerId",farmerId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, params.toString()))
            .request(object : CommonCallBack<CommonBean<Any>>() {
                override fun onData(t: CommonBean<Any>) {
                    attationAddView.onAddAttation(t.msg)
                }

                override fun onFail(msg: String) {
                    attationAddView.onFail(msg)
                }

            })
    }
}
