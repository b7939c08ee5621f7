/*
 * Loads the full details of one supply listing by its id. getGoodsDetail posts a "supply_detail"
 * action, DES-encrypted under Constants.DESKEY as the "str" parameter. It delivers the parsed
 * GoodsDetailBean to the view, or the failure message to onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.GoodsDetailBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.GoodsDetailView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class GoodsDetailPresenter(var goodsDetailView: GoodsDetailView) : BasePersenter<GoodsDetailView>() {
    fun getGoodsDetail(goodsId: String) {
        val json = JSONObject()
        json.put("action", "supply_detail")
        // No user id is sent, so the request depends only on the listing id.
        json.put("id", goodsId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<GoodsDetailBean>>() {
                    override fun onData(t: CommonBean<GoodsDetailBean>) {
                        // The view gets the bean itself, and the envelope's msg is dropped on
                        // success.
                        goodsDetailView.onGetGoodsDetail(t.data)
                    }

                    override fun onFail(msg: String) {
                        goodsDetailView.onFail(msg)
                    }

                })
    }

}
