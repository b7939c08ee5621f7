/*
 * Publishes a supply listing (action add_supply) for the current user as a multipart upload. The
 * listing fields go as encoded JSON in the str parameter, and the files map is attached beside it.
 * The reply's msg, or the failure message, is handed to the view.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.PublishProviderView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp

import java.io.File

import org.json.JSONObject

class PublishProviderPersenter(var publishProviderView: PublishProviderView) : BasePersenter<PublishProviderView>() {

    @Throws(Exception::class)
    fun publishProvider(name: String, price: String, note: String,
                        num: String, pid: String, cid: String, aid: String, address: String,
                        unit: String, height: String?, crown: String?, grow: String?,
                        growSize: String?, shape: String?, quality: String?, otherQuality: String?,
                        breast: String?, diameter: String?, miter: String?, canopy: String?,
                        branch: String?, files: Map<String, File>) {

        val json = JSONObject()
        json.put("action", "add_supply")
        json.put("uid", SaplingApplication.userId)
        json.put("goodName", name)
        json.put("price", price)
        json.put("des", note)
        json.put("count", num)
        // miter is nullable, and like the other optional values a null makes JSONObject.put drop
        // the attr key from the request.
        json.put("attr", miter)
        json.put("pid", pid)
        json.put("cid", cid)
        json.put("aid", aid)
        json.put("adress", address)
        json.put("unit", unit)
        json.put("growth", grow)
        json.put("back1", growSize)
        json.put("form", shape)

        json.put("quality", quality)
        json.put("back2", otherQuality)
        json.put("sleft", breast)
        json.put("sbottom", diameter)
        json.put("topradius", canopy)
        json.put("smore", branch)
        json.put("sheight", height)
        json.put("scrown", crown)

        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .addFiles(files)
                .request(object : CommonCallBack<CommonBean<Any>>() {

                    override fun onData(t: CommonBean<Any>) {
                        publishProviderView.onPublishProvider(t.msg)
                    }

                    override fun onFail(msg: String) {
                        publishProviderView.onFail(msg)
                    }

                })
    }
}
