/*
 * Adds one goods item to the current user's cart and tells the held ShoppingCarAddView what the
 * server replied. addShoppingCar sends the goods id under "id" together with the user id. It
 * passes either the response message or the failure text to the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.ShoppingCarAddView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class ShoppingCarAddPresenter(var shoppingCarAddView: ShoppingCarAddView) : BasePersenter<ShoppingCarAddView>() {
    fun addShoppingCar(goodsId: String) {
        var json = JSONObject()
        json.put("action", "mycar_add")
        json.put("uid", SaplingApplication.getUserId())
        // The id is sent as given, and no quantity field is included.
        json.put("id", goodsId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        // Only msg is forwarded and any data field is ignored, which is why the
                        // type is CommonBean<Any>.
                        shoppingCarAddView.onAddShoppingCar(t.msg)
                    }

                    override fun onFail(msg: String) {
                        shoppingCarAddView.onFail(msg)
                    }
                })
    }
}
