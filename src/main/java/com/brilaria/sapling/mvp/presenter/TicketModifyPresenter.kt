/*
 * Sends changes to an existing invoice record to the same endpoint used for adding, with action
 * "invoice_edit". The fields go into a JSON object that is DES-encoded with Constants.DESKEY and
 * posted as "str". The reply is read as CommonBean<Any>, so only its message reaches
 * TicketModifyView, and failures go to its onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.TicketModifyView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class TicketModifyPresenter(var ticketModifyView: TicketModifyView) : BasePersenter<TicketModifyView>() {
    fun modifyTicket(ticketId: String, company: String, dutyParagraph: String, tel: String,
                     address: String, bank: String, bankNo: String, name: String,
                     phone: String, receiveAddress: String) {
        val json = JSONObject()
        json.put("action", "invoice_edit")
        // Unlike invoice_add, no uid is sent; the record is chosen only by ticketId, under the key
        // "iniceId".
        json.put("iniceId", ticketId)
        json.put("comname", company)
        json.put("code", dutyParagraph)
        // As in the add request, tel is sent as "phone", phone as "retel" and receiveAddress as
        // "adress".
        json.put("phone", tel)
        json.put("regist", address)
        json.put("bank", bank)
        json.put("bankNumber", bankNo)
        json.put("name", name)
        json.put("retel", phone)
        json.put("adress", receiveAddress)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx").addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        ticketModifyView.onModifyTicket(t.msg)
                    }

                    override fun onFail(msg: String) {
                        ticketModifyView.onFail(msg)
                    }

                })
    }
}
