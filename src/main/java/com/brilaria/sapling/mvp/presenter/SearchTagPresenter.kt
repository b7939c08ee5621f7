/*
 * Fetches search tags for the current user and hands them to the held SearchTagView. searchTag
 * puts the action, the user id and the caller's type into a JSON object, then encodes and posts
 * it. The parsed SearchTagBean or the failure message goes back to the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.SearchTagBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.SearchTagView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class SearchTagPresenter(var searchTagView: SearchTagView) : BasePersenter<SearchTagView>() {
    fun searchTag(type: Int) {
        var json = JSONObject()
        json.put("action", "search_key")
        json.put("uid", SaplingApplication.getUserId())
        // The type argument is sent unchanged under the key "flage". This code does not restrict
        // it to particular values.
        json.put("flage", type)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<SearchTagBean>>() {
                    override fun onData(t: CommonBean<SearchTagBean>) {
                        // Only data is passed on, and the response msg is dropped.
                        searchTagView.onGetSearchTag(t.data)
                    }

                    override fun onFail(msg: String) {
                        searchTagView.onFail(msg)
                    }
                })
    }
}
