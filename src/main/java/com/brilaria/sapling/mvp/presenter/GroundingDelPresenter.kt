/*
 * Changes the status of one of the current user's supply listings. groundingDel posts a
 * "supply_status" action with the user id, the listing id and a flag, encrypted with DESUtil as
 * the "str" parameter. It reports the server message or the failure message back to the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.GroundingDelView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class GroundingDelPresenter(var groundingDelView: GroundingDelView) : BasePersenter<GroundingDelView>() {
    fun groundingDel(goodsId: String, flag: Int) {
        val json = JSONObject()
        json.put("action", "supply_status")
        json.put("uid", SaplingApplication.userId)
        json.put("id", goodsId)
        // flag is forwarded under "flage" as an Int without any check, and which values are
        // accepted is up to the server.
        json.put("flage", flag)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        // The same onGroundingDel callback serves every flag value, so the view
                        // must remember which action it asked for to make sense of the message.
                        groundingDelView.onGroundingDel(t.msg)
                    }

                    override fun onFail(msg: String) {
                        groundingDelView.onFail(msg)
                    }

                })
    }

}
