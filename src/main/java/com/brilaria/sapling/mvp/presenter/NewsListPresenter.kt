/*
 * Fetches a keyword-filtered page of news. The JSON with keyword, index and a fixed page size is
 * DES-encoded and posted, and the callback forwards the data or the failure text to the
 * NewsListView captured at construction.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.NewsListBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.NewsListView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class NewsListPresenter(newsListView: NewsListView) : BasePersenter<NewsListView>() {

    var newsListView: NewsListView

    init {
        this.newsListView = newsListView
    }

    fun getNewsList(keyword: String, page: Int) {

        val json = JSONObject()
        json.put("action", "new_gon_center")
        // The keyword is sent exactly as given; an empty string is still included as a key rather
        // than omitted.
        json.put("keyword", keyword)
        json.put("index", page)
        // The page size is fixed at 10, so page n is always paired with a block size of ten.
        json.put("pageSize", 10)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<NewsListBean>>() {

                    override fun onFail(msg: String) {
                        newsListView.onFail(msg)
                    }

                    override fun onData(t: CommonBean<NewsListBean>) {
                        // The !! requires data in the response; null data throws before
                        // onGetNewsList is reached.
                        newsListView.onGetNewsList(t.data!!)
                    }
                })

    }

}
