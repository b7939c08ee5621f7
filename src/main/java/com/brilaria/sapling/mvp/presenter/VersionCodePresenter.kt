/*
 * Asks the server for the newest version info. It follows the same encode-and-POST pattern as
 * ValidateInfoPresenter, with action "getnew_version" and "flage" fixed at 0. The reply's data, or
 * the failure message, is forwarded to the VersionCodeView passed to the constructor.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.VersionCodeBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.VersionCodeView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class VersionCodePresenter(var versionCodeView: VersionCodeView) : BasePersenter<VersionCodeView>() {
    /**
     * 获取版本号
     */
    @Throws(Exception::class)
    fun getVersionCode() {
        // No uid is sent, so this request does not depend on SaplingApplication.userId being set.
        var json = JSONObject()
        json.put("action", "getnew_version")
        json.put("flage", 0)
        // An exception thrown while building or encoding the JSON happens before request() is
        // called, so it reaches the caller rather than onFail.
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<VersionCodeBean>>() {
                    override fun onData(t: CommonBean<VersionCodeBean>) {
                        // Only the data part of the reply is handed to the view.
                        versionCodeView.onGetVersion(t.data)
                    }

                    override fun onFail(msg: String) {
                        versionCodeView.onFail(msg)
                    }
                })
    }
}
