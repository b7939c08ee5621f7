/*
 * Reports order_timeout for a single order id and notifies a PayTimeOutView. Unlike the other
 * payment commands, this one carries no user id. It is DES-encoded under Constants.DESKEY and
 * posted as "str", and a failure goes to onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.PayTimeOutView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class PayTimeOutPresenter(var payTimeOutView: PayTimeOutView) : BasePersenter<PayTimeOutView>() {

    fun timeOutPay(oid: String) {
        var json = JSONObject()
        json.put("action", "order_timeout")
        json.put("oid", oid)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        // Success carries nothing onward, because the reply body and its message
                        // are both dropped.
                        payTimeOutView.onTimeOutPay()
                    }

                    override fun onFail(msg: String) {
                        payTimeOutView.onFail(msg)
                    }

                })
    }
}
