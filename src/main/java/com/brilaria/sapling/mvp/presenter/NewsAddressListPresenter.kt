/*
 * Loads one page of entries for a gid. Unlike the single-object presenters, it decodes through
 * CommonListCallBack into a CommonListBean and forwards that bean's data, or the failure message,
 * to the NewsAddressListView kept from construction.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.NewsAddressListBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonListBean
import com.brilaria.sapling.mvp.model.CommonListCallBack
import com.brilaria.sapling.mvp.view.NewsAddressListView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class NewsAddressListPresenter(newsAddressListView: NewsAddressListView) : BasePersenter<NewsAddressListView>() {

    var newsAddressListView: NewsAddressListView

    init {
        this.newsAddressListView = newsAddressListView
    }

    fun getNewsAddressList(gid: String, page: Int) {

        val json = JSONObject()
        json.put("action", "url_list")
        json.put("gid", gid)
        // The index goes out as a string here, so page 3 is sent as "3" where other presenters put
        // the Int. No pageSize is included.
        json.put("index", page.toString())

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonListCallBack<CommonListBean<NewsAddressListBean>>() {

                    override fun onFail(msg: String) {
                        newsAddressListView.onFail(msg)
                    }

                    override fun onData(t: CommonListBean<NewsAddressListBean>) {
                        // The !! assumes the list bean's data is non-null; a null data throws
                        // instead of calling the view.
                        newsAddressListView.onGetNewsAddressList(t.data!!)
                    }
                })

    }

}
