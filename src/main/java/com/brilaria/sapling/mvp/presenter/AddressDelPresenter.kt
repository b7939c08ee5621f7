/*
 * Sends a madress_flage request for one of the current user's addresses, with type passed as the
 * flage value; the view gets the server's message on success or an error string otherwise.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.AddressDelView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class AddressDelPresenter(var addressDelView: AddressDelView) :
    BasePersenter<AddressDelView>() {
    fun delAddress(addressId:String,type:Int){
        var params = JSONObject()
        params.put("action", "madress_flage")
        params.put("uid", SaplingApplication.userId)
        params.put("adressId", addressId)
        // type is stored as a JSON number, so it serializes unquoted, unlike the string fields.
        params.put("flage", type)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, params.toString()))
            .request(object : CommonCallBack<CommonBean<Any>>() {
                override fun onData(t: CommonBean<Any>) {
                    // Success reports only msg; the body's data is ignored.
                    addressDelView.onDelAddress(t.msg)
                }

                override fun onFail(msg: String) {
                    addressDelView.onFail(msg)
                }

            })
    }
}
