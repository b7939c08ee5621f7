/*
 * Fetches the details for buying one item right away. buyNow posts action "right_buy" with the
 * given id, encoded through DESUtil into the "str" field. It hands the parsed BuyNowBean or the
 * failure message to the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.BuyNowBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BuyNowView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BuyNowPresenter(var buyNowView: BuyNowView) :
    BasePersenter<BuyNowView>() {
    fun buyNow(id: String) {
        var json = JSONObject()
        json.put("action", "right_buy")
        json.put("id", id)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
            .request(object : CommonCallBack<CommonBean<BuyNowBean>>() {
                override fun onData(t: CommonBean<BuyNowBean>) {
                    // A response whose data field is null throws at this assertion instead of
                    // reaching the view.
                    buyNowView.onGetBuyNow(t.data!!)
                }

                override fun onFail(msg: String) {
                    buyNowView.onFail(msg)
                }


            })


    }
}
