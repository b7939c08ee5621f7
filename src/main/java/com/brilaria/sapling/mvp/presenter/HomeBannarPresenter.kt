/*
 * Fetches the home banner data. getHomeBannar builds a JSON request holding only the get_banner
 * action, encodes it with DESUtil under Constants.DESKEY, and posts it as the single str form
 * field to the shared mobile interface endpoint. On success the reply's data goes to the
 * constructor's homeBannarView; on failure its onFail gets the message.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.HomeBannarBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.HomeBannarView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class HomeBannarPresenter(var homeBannarView: HomeBannarView): BasePersenter<HomeBannarView>() {
    fun getHomeBannar(){
        val json = JSONObject()
        json.put("action", "get_banner")
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<HomeBannarBean>>(){
                    override fun onData(t: CommonBean<HomeBannarBean>) {
                        // Only t.data is passed on; the rest of the CommonBean wrapper is dropped
                        // here.
                        homeBannarView.onGetHomeBannar(t.data)
                    }

                    override fun onFail(msg: String) {
                        homeBannarView.onFail(msg)
                    }

                })
    }
}
