/*
 * Fetches the logged-in user's invoice details and gives them to a TicketInfoView. The request
 * holds only the action and SaplingApplication.userId, DES-encoded with Constants.DESKEY and
 * posted as "str". On success only the decoded data is passed on, and the server message is
 * dropped.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.TicketInfoBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.TicketInfoView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class TickteInfoPresenter(var ticketInfoView: TicketInfoView) : BasePersenter<TicketInfoView>() {
    fun getTicketInfo() {
        val json = JSONObject()
        json.put("action", "invoice_info")
        json.put("uid", SaplingApplication.userId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx").addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<TicketInfoBean>>() {
                    override fun onData(t: CommonBean<TicketInfoBean>) {
                        // No check is made on t.data here, so whatever the reply holds reaches the
                        // view unchanged.
                        ticketInfoView.onGetTicketInfo(t.data)
                    }

                    override fun onFail(msg: String) {
                        ticketInfoView.onFail(msg)
                    }

                })
    }
}
