/*
 * Updates a stored address: editAddress sends the same fields as adding one plus adressId,
 * encrypted into str and posted to the shared endpoint, and the view receives the server's message
 * or an error string.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.AddressEditView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class AddressEditPresenter(var addressEditView: AddressEditView) :
    BasePersenter<AddressEditView>() {
    fun editAddress(addressId:String,name:String,phone:String,pid:String,cid:String,aid:String,address:String){
        var params = JSONObject()
        params.put("action", "myadress_edit")
        params.put("uid", SaplingApplication.userId)
        // adressId identifies which stored address the rest of the fields apply to.
        params.put("adressId", addressId)
        params.put("receName", name)
        params.put("recePhone", phone)
        params.put("pid", pid)
        params.put("cid", cid)
        params.put("aid", aid)
        params.put("adress", address)
        // Same endpoint and encryption as every presenter here; only the action and fields differ.
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, params.toString()))
            .request(object : CommonCallBack<CommonBean<Any>>() {
                override fun onData(t: CommonBean<Any>) {
                    // msg, not data, is passed on, since the body type is Any.
                    addressEditView.onEditAddress(t.msg)
                }

                override fun onFail(msg: String) {
                    addressEditView.onFail(msg)
                }

            })
    }
}
