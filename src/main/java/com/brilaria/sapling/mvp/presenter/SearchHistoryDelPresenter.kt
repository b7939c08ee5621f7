/*
 * Asks the server to delete the current user's search history and reports the result to the held
 * SearchHistoryDelView. delSearchHistory builds a JSON request with only the action and the user
 * id, encodes and posts it, and then passes the server's message or the failure text to the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.SearchHistoryDelView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class SearchHistoryDelPresenter(var searchHistoryDelView: SearchHistoryDelView) : BasePersenter<SearchHistoryDelView>() {
    fun delSearchHistory(){
        var json = JSONObject()
        json.put("action", "del_history")
        json.put("uid", SaplingApplication.getUserId())
        // The JSON object is serialized, passed through DESUtil.encode with Constants.DESKEY, and
        // sent as the single form field "str". The shared endpoint tells requests apart by their
        // "action" value.
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    // The payload type is Any because only msg is read.
                    override fun onData(t: CommonBean<Any>) {
                        searchHistoryDelView.onDelSearchHistory(t.msg)
                    }

                    override fun onFail(msg: String) {
                        searchHistoryDelView.onFail(msg)
                    }
                })
    }
}
