/*
 * Sends a cancle_care request for the current user and one farmer id, the counterpart to
 * AttationAddPresenter with the same payload shape; the view gets the server's message or an error
 * string.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.AttationCancelView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class AttationCancelPresenter(var attationCancelView: AttationCancelView) :
    BasePersenter<AttationCancelView>() {
    fun cancelAttation(farmerId:String){
        var params = JSONObject()
        params.put("action", "cancle_care")
        // userId comes from the application object at call time, so a change of user takes effect
        // on the next call without rebuilding the presenter.
        params.put("uid", SaplingApplication.userId)
        params.put("farmerId",farmerId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, params.toString()))
            .request(object : CommonCallBack<CommonBean<Any>>() {
                override fun onData(t: CommonBean<Any>) {
                    attationCancelView.onCancelAttation(t.msg)
                }

                override fun onFail(msg: String) {
                    attationCancelView.onFail(msg)
                }

            })
    }
}
