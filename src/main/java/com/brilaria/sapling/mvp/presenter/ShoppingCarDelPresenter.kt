/*
 * Removes entries from the current user's cart and reports the server's reply to the held
 * ShoppingCarDelView. delShoppingCar sends the caller's carIds string together with the user id.
 * It then forwards the response message or the failure text.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.ShoppingCarDelView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class ShoppingCarDelPresenter(var shoppingCarDelView: ShoppingCarDelView) : BasePersenter<ShoppingCarDelView>() {
    /**
     * carIds is one String that is sent exactly as passed. The caller's separator or formatting
     * reaches the server as is, because nothing here splits or checks it.
     */
    fun delShoppingCar(carIds: String) {
        var json = JSONObject()
        json.put("action", "car_del")
        json.put("uid", SaplingApplication.getUserId())
        json.put("carIds", carIds)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        // No cart data comes back along this path, and the view receives only msg.
                        shoppingCarDelView.onDelShoppingCar(t.msg)
                    }

                    override fun onFail(msg: String) {
                        shoppingCarDelView.onFail(msg)
                    }
                })

    }
}
