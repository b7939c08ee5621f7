/*
 * Requests a single news payload whose JSON holds only the action, so no user id or paging is
 * sent. The payload is DES-encoded into the "str" field like the other presenters, and the result
 * or failure text goes to the NewsPicView captured at construction.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.NewsPicBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.NewsPicView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class NewPicPresenter(newsPicView: NewsPicView) : BasePersenter<NewsPicView>() {

    var newsPicView: NewsPicView

    init {
        this.newsPicView = newsPicView
    }

    /**
     * Each call sends a new request with nothing cached, so two calls lead to two deliveries to
     * the view.
     */
    fun getNewsPic() {

        val json = JSONObject()
        json.put("action", "news_gon_head")

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<NewsPicBean>>() {

                    override fun onFail(msg: String) {
                        newsPicView.onFail(msg)
                    }

                    override fun onData(t: CommonBean<NewsPicBean>) {
                        // The !! means a response without data throws instead of reaching
                        // onGetNewsPic.
                        newsPicView.onGetNewsPic(t.data!!)
                    }
                })

    }

}
