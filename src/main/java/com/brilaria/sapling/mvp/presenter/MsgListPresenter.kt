/*
 * Requests one page of messages of a given type for the current user. getMsgList packs the
 * order_message action, the user id, type under the key flage, page under index and a page size
 * into JSON. It encodes that JSON with DESUtil and posts it as str, and the page's data reaches
 * msgListView.onGetMsgList.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.MsgListBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.MsgListView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class MsgListPresenter(var msgListView: MsgListView): BasePersenter<MsgListView>() {
    fun getMsgList(type: Int, page: Int){
        val json = JSONObject()
        json.put("action", "order_message")
        json.put("uid", SaplingApplication.userId)
        json.put("flage", type)
        json.put("index", page)
        // Page size is fixed at 10 for every request; callers load more by changing page, not this
        // value.
        json.put("pageSize", 10)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<MsgListBean>>(){
                    override fun onData(t: CommonBean<MsgListBean>) {
                        msgListView.onGetMsgList(t.data)
                    }

                    override fun onFail(msg: String) {
                        msgListView.onFail(msg)
                    }

                })
    }
}
