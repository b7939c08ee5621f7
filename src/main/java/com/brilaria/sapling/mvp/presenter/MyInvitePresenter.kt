/*
 * Serves the invite screen with two independent server calls that share one view. getMyInvite
 * fetches a page of invited users through the list callback, so its reply is a CommonListBean
 * handed to onGetMyInvite. share_page fetches share-page content as a single
 * CommonBean<AdDetailBean> for onGetPage. Both encode their JSON with DESUtil under
 * Constants.DESKEY, post it as str to the same endpoint, and report failures through the same
 * onFail with only a message.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.AdDetailBean
import com.brilaria.sapling.bean.MyInviteBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.model.CommonListBean
import com.brilaria.sapling.mvp.model.CommonListCallBack
import com.brilaria.sapling.mvp.view.MyInviteView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class MyInvitePresenter(var myInviteView: MyInviteView): BasePersenter<MyInviteView>() {

    fun getMyInvite(page: Int){
        val json = JSONObject()
        json.put("action", "invite_list")
        json.put("uid", SaplingApplication.userId)
        // The page number is put as a string here, and no page size is sent.
        json.put("index", page.toString())
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonListCallBack<CommonListBean<MyInviteBean>>(){
                    override fun onData(t: CommonListBean<MyInviteBean>) {
                        myInviteView.onGetMyInvite(t.data)
                    }

                    override fun onFail(msg: String) {
                        myInviteView.onFail(msg)
                    }
                })
    }
    fun share_page() {
        val json = JSONObject()
        json.put("action", "share_page")
        json.put("uid", SaplingApplication.userId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<AdDetailBean>>(){
                    override fun onData(t: CommonBean<AdDetailBean>) {
                        myInviteView.onGetPage(t.data)
                    }

                    override fun onFail(msg: String) {
                        myInviteView.onFail(msg)
                    }

                })
    }
}
