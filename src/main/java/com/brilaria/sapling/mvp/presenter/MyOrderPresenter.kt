/*
 * Fetches one page of the current user's orders. getMyOrder builds a JSON request, encodes it with
 * DESUtil under Constants.DESKEY and posts it as the single "str" form field. The callback then
 * passes either the response's data or the failure message to the MyOrderView stored at
 * construction.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.MyOrderBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.MyOrderView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class MyOrderPresenter(myOrderView: MyOrderView) : BasePersenter<MyOrderView>() {

    /**
     * Assigned once in init from the constructor argument; both callbacks below report to this
     * reference.
     */
    var myOrderView: MyOrderView

    init {
        this.myOrderView = myOrderView
    }

    fun getMyOrder(type: Int, page: Int, orderType: Int) {

        val json = JSONObject()
        json.put("action", "myorder_list")
        // userId is read from SaplingApplication when the call is made, so the request carries
        // whichever user is set at that moment.
        json.put("uid", SaplingApplication.userId)
        json.put("flage", type)
        json.put("index", page)
        // The page size is fixed at 10, and page is sent unchanged as "index" next to it.
        json.put("pageSize", 10)
        json.put("orderType", orderType)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<MyOrderBean>>() {

                    override fun onFail(msg: String) {
                        myOrderView.onFail(msg)
                    }

                    override fun onData(t: CommonBean<MyOrderBean>) {
                        // The !! requires data to be present: a response whose data is null throws
                        // here instead of reaching the view.
                        myOrderView.onGetMyOrder(t.data!!)
                    }
                })

    }

}
