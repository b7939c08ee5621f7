/*
 * Runs a paged quality_supply search for the current user and hands the ProviderSearchBean from
 * the reply, or the failure message, to the view. The type, keyword, farmerId and page all go into
 * one JSON object, which travels encoded as the str parameter.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.ProviderSearchBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.ProviderSearchView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp

import org.json.JSONObject

class ProviderSearchPresenter(var providerSearchView: ProviderSearchView) : BasePersenter<ProviderSearchView>() {

    fun searchProvider(type: Int, keywords: String, farmerId: String, page: Int) {
        //请求数据
        val json = JSONObject()
        json.put("action", "quality_supply")
        json.put("uid", SaplingApplication.userId)
        json.put("farmerId", farmerId)
        json.put("type", type)
        json.put("keyword", keywords)
        json.put("index", page)
        // Page size is fixed at 10, so the caller only moves page forward. For example, page 3 is
        // sent as index 3 with pageSize 10, and the server picks the block of results from those
        // two values.
        json.put("pageSize", 10)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<ProviderSearchBean>>() {

                    override fun onData(t: CommonBean<ProviderSearchBean>) {
                        providerSearchView.onGetProviderSearch(t.data)
                    }

                    override fun onFail(msg: String) {
                        providerSearchView.onFail(msg)

                    }
                })
    }
}
