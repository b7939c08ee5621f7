/*
 * Starts four kinds of payment request for an order and routes each reply to its own PayView
 * callback. Every method puts an action name, the current user id and the order id into a JSON
 * command, encodes it with DESUtil under Constants.DESKEY and posts it as the form field "str" to
 * the same interface. Replies come back asynchronously; the data-carrying ones hand their parsed
 * bean to the view for the next step, while all failures share onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.ValbeDorBean
import com.brilaria.sapling.bean.WxPayBean
import com.brilaria.sapling.bean.ZfbPayBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.PayView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class PayPresenter(var payView: PayView) : BasePersenter<PayView>() {

    /**
     * Pays for an order with the user's payment password. Only the server message reaches the
     * view, because the reply body is typed as Any and is not read.
     */
    fun pay(orderId: String, paymoney: String, payType: Int, paypwd: String) {
        var json = JSONObject()
        json.put("action", "money_pay")
        json.put("uid", SaplingApplication.getUserId())
        // Here payType is passed through unchanged as payway, while the other methods fix that
        // value.
        json.put("payway", payType)
        json.put("oid", orderId)
        json.put("paymoney", paymoney)
        json.put("paypwd", paypwd)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        payView.onPay(t.msg)
                    }

                    override fun onFail(msg: String) {
                        payView.onFail(msg)
                    }

                })
    }

    /**
     * Requests the data the view needs to continue a Wx payment. payway is fixed at 0, and the
     * parsed WxPayBean goes to onPayWx.
     */
    fun payWx(orderId: String, paymoney: String) {
        var json = JSONObject()
        json.put("action", "wx_pay")
        json.put("uid", SaplingApplication.getUserId())
        json.put("payway", 0)
        json.put("oid", orderId)
        json.put("paymoney", paymoney)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<WxPayBean>>() {
                    override fun onData(t: CommonBean<WxPayBean>) {
                        payView.onPayWx(t.data)
                    }

                    override fun onFail(msg: String) {
                        payView.onFail(msg)
                    }

                })
    }

    /**
     * Sends the phone_valbedor action with payway fixed at "6" and hands the parsed ValbeDorBean
     * to onValbeDor.
     */
    fun payValbeDor(orderId: String, paymoney: String) {
        var json = JSONObject()
        json.put("action", "phone_valbedor")
        json.put("uid", SaplingApplication.getUserId())
        json.put("oid", orderId)
        json.put("payway", "6")

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<ValbeDorBean>>() {
                    override fun onData(t: CommonBean<ValbeDorBean>) {
                        payView.onValbeDor(t.data)
                    }

                    override fun onFail(msg: String) {
                        payView.onFail(msg)
                    }

                })
    }

    /**
     * Has the same shape as payWx but uses action ali_pay and payway 1; the ZfbPayBean reply goes
     * to onPayZfb.
     */
    fun payZfb(orderId: String, paymoney: String) {
        var json = JSONObject()
        json.put("action", "ali_pay")
        json.put("uid", SaplingApplication.getUserId())
        json.put("payway", 1)
        json.put("oid", orderId)
        json.put("paymoney", paymoney)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<ZfbPayBean>>() {
                    override fun onData(t: CommonBean<ZfbPayBean>) {
                        payView.onPayZfb(t.data)
                    }

                    override fun onFail(msg: String) {
                        payView.onFail(msg)
                    }

                })
    }
}
