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
        val object1 = JSONObject()
        object1.put("action", "invoice_edit")
        object1.put("iniceId", ticketId)
        object1.put("comname", company)
        object1.put("code", dutyParagraph)
        object1.put("phone", tel)
        object1.put("regist", address)
        object1.put("bank", bank)
        object1.put("bankNumber", bankNo)
        object1.put("name", name)
        object1.put("retel", phone)
        object1.put("adress", receiveAddress)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx").addParam("str", DESUtil.encode(Constants.DESKEY, object1.toString()))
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
