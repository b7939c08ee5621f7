/*
 * Searches buy listings by keyword for the current user, one page of ten at a time. It passes the
 * resulting SearchBuyBean to the view, or the failure text to onFail. All filters travel in one
 * JSON object, encoded with DESUtil.encode under Constants.DESKEY and posted as "str".
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.SearchBuyBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.SearchBuyView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class SearchBuyPresenter(searchBuyView : SearchBuyView) : BasePersenter<SearchBuyView>() {
    var searchBuyView : SearchBuyView = searchBuyView

    /**
     * Each call is an independent request, so results from overlapping calls reach the view in
     * whatever order the replies arrive. Nothing here drops stale pages.
     */
    fun searchBuy(keyword: String, farmerId: String, page: Int, type: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("action", "buy_search")
        jsonObject.put("uid", SaplingApplication.getUserId())
        jsonObject.put("keyword", keyword)
        jsonObject.put("index", page)
        jsonObject.put("pageSize", 10)
        jsonObject.put("farmerId", farmerId)
        // The type goes out under the key "flage" and farmerId is sent as given. For example, page
        // 2 with type 1 sends index 2, pageSize 10 and flage 1.
        jsonObject.put("flage", type)

        ViseHttp
            .POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, jsonObject.toString()))
            .request(object : CommonCallBack<CommonBean<SearchBuyBean>>() {
                override fun onData(t: CommonBean<SearchBuyBean>) {
                    searchBuyView.searchBuy(t.data)
                }

                override fun onFail(msg: String) {
                    searchBuyView.onFail(msg)
                }

            })
    }
}
