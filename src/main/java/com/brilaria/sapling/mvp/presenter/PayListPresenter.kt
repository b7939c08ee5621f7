/*
 * Fetches one page of the current user's money records and hands them to a PayListView. getPayList
 * builds a JSON command, encodes its text with DESUtil under Constants.DESKEY and posts it as the
 * single form field "str". The reply arrives later through CommonCallBack, which calls either
 * onGetPayList or onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.PayListBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.PayListView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class PayListPresenter(var payListView: PayListView) : BasePersenter<PayListView>() {

    fun getPayList(page: Int) {
        var json = JSONObject()
        json.put("action", "money_list")
        json.put("uid", SaplingApplication.getUserId())
        // The page number goes out unchanged as index next to a fixed pageSize of 10, so
        // getPayList(3) asks for index 3 in blocks of ten; the user id is read at call time.
        json.put("index", page)
        json.put("pageSize", 10)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<PayListBean>>() {
                    override fun onData(t: CommonBean<PayListBean>) {
                        payListView.onGetPayList(t.data)
                    }

                    override fun onFail(msg: String) {
                        payListView.onFail(msg)
                    }

                })
    }
}
