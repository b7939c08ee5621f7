/*
 * Loads one page of reviews for a farmer. getEvaluateList posts a "remark_list" action, encrypted
 * with DESUtil under Constants.DESKEY. It passes the resulting EvaluateListBean to the view, or
 * the failure message to onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.EvaluateListBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.EvaluateListView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class EvaluateListPresenter(var evaluateListView: EvaluateListView) : BasePersenter<EvaluateListView>() {
    fun getEvaluateList(farmerId: String, page: Int, type: Int) {
        var json = JSONObject()
        json.put("action", "remark_list")
        json.put("farmerId", farmerId)
        // page is sent as given and the page size is fixed at 10, so fetching the next ten reviews
        // means calling again with page + 1.
        json.put("index", page)
        json.put("pageSize", 10)
        // type is forwarded under "flage" without any check, and which values are accepted is up
        // to the server.
        json.put("flage", type)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<EvaluateListBean>>() {
                    override fun onData(t: CommonBean<EvaluateListBean>) {
                        evaluateListView.onGetEvaluateList(t.data)
                    }

                    override fun onFail(msg: String) {
                        evaluateListView.onFail(msg)
                    }

                })
    }
}
