package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.TicketAddBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.TicketAddView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class TicketAddPresenter(var ticketAddView: TicketAddView) : BasePersenter<TicketAddView>() {
    fun addTicket(company: String, dutyParagraph: String, tel: String,
                  address: String, bank: String, bankNo: String,
                  name: String, phone: String, receiveAddress: String) {
        val object1 = JSONObject()
        object1.put("action", "invoice_add")
        object1.put("uid", SaplingApplication.userId)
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
                .request(object : CommonCallBack<CommonBean<TicketAddBean>>() {
                    override fun onData(t: CommonBean<TicketAddBean>) {
                        ticketAddView.onAddTicket(t.data, t.msg)
                    }

                    override fun onFail(msg: String) {
                        ticketAddView.onFail(msg)
                    }

                })

    }
}
