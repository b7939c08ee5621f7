/*
 * Loads the current user's cart and gives the decoded ShoppingCarBean to the held ShoppingCarView.
 * getShoppingCar sends the action, the user id and the caller's isSelected value. On reply it
 * forwards data, and on failure it forwards the error text.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.ShoppingCarBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.ShoppingCarView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class ShoppingCarPresenter(var shoppingCarView: ShoppingCarView) : BasePersenter<ShoppingCarView>() {
    /**
     * isSelected is an Int sent under "selStatus" exactly as passed, and this code does not limit
     * it to particular values.
     */
    fun getShoppingCar(isSelected: Int) {
        var json = JSONObject()
        json.put("action", "car_list")
        json.put("uid", SaplingApplication.getUserId())
        json.put("selStatus", isSelected)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<ShoppingCarBean>>() {
                    override fun onData(t: CommonBean<ShoppingCarBean>) {
                        // The response msg is dropped, and only data reaches the view.
                        shoppingCarView.onGetShoppingCar(t.data)
                    }

                    override fun onFail(msg: String) {
                        shoppingCarView.onFail(msg)
                    }
                })
    }
}
