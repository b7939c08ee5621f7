/*
 * Fetches one news item by id for the current user. The request is DES-encoded into the "str"
 * field and posted, and the typed result or failure message is passed to the NewsDetailView held
 * since construction.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.NewsDetailBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.NewsDetailView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class NewsDetailPresenter(newsDetailView: NewsDetailView) : BasePersenter<NewsDetailView>() {

    var newsDetailView: NewsDetailView

    init {
        this.newsDetailView = newsDetailView
    }

    fun getNewsDetail(newId: String) {

        val json = JSONObject()
        json.put("action", "news_detail")
        json.put("newId", newId)
        // uid sits next to newId and is taken from SaplingApplication at call time, not at
        // construction.
        json.put("uid", SaplingApplication.userId)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<NewsDetailBean>>() {

                    override fun onFail(msg: String) {
                        newsDetailView.onFail(msg)
                    }

                    override fun onData(t: CommonBean<NewsDetailBean>) {
                        // The !! throws when the response carries no data, so onGetNewsDetail only
                        // ever receives a non-null bean.
                        newsDetailView.onGetNewsDetail(t.data!!)
                    }
                })

    }

}
