/*
 * Fetches the current user's address list. getMyAddress sends the myadress_list action with
 * SaplingApplication.userId, encoded through DESUtil with Constants.DESKEY, as the str field of a
 * POST to the mobile interface endpoint. It then passes the reply's data to
 * myAddressView.onGetMyAddress, or the failure message to myAddressView.onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.MyAddressBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.MyAddressView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class MyAddressPresenter(var myAddressView: MyAddressView): BasePersenter<MyAddressView>() {
    fun getMyAddress(){
        val json = JSONObject()
        json.put("action", "myadress_list")
        // The user id is read when this line runs, not when the reply comes back.
        json.put("uid", SaplingApplication.userId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<MyAddressBean>>(){
                    override fun onData(t: CommonBean<MyAddressBean>) {
                        myAddressView.onGetMyAddress(t.data)
                    }

                    override fun onFail(msg: String) {
                        myAddressView.onFail(msg)
                    }

                })
    }
}
