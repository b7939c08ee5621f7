/*
 * Sends a farmer's identity details as a multipart upload, either as a new check (farmer_auth) or
 * as an edit (farmer_edit), with files attached. Both methods build the same JSON from
 * SaplingApplication.userId and the form fields. They differ only in the action and in which view
 * callback gets the reply. The JSON goes encoded by DESUtil.encode as the str parameter, next to
 * the files map. On success the view receives the server's msg text, and any failure goes to
 * onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.PlantValidateView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp

import java.io.File

import org.json.JSONObject

class PlantValidatePresenter(var plantValidateView: PlantValidateView) : BasePersenter<PlantValidateView>() {

    @Throws(Exception::class)
    fun validatePlant(realName: String, card: String, plantPosition: String,
                      pid: String, cid: String, aid: String, files: Map<String, File>) {

        //请求数据
        val json = JSONObject()
        json.put("action", "farmer_auth")
        // uid is read from SaplingApplication when the call is made rather than passed in by the
        // caller.
        json.put("uid", SaplingApplication.userId)
        json.put("truename", realName)
        json.put("card", card)
        json.put("place", plantPosition)
        json.put("pid", pid)
        json.put("cid", cid)
        json.put("aid", aid)

        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .addFiles(files)
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    // data is typed Any and is not used, so only msg is passed on to the view.
                    override fun onData(t: CommonBean<Any>) {
                        plantValidateView.onValidatePlant(t.msg)

                    }

                    override fun onFail(msg: String) {
                        plantValidateView.onFail(msg)
                    }
                })


    }


    /**
     * Builds the same payload as validatePlant, and only the action and the view callback differ.
     * Keep the two key sets in step when changing either one.
     */
    @Throws(Exception::class)
    fun editPlantValidate(realName: String, card: String, plantPosition: String,
                          pid: String, cid: String, aid: String, files: Map<String, File>) {

        //请求数据
        val json = JSONObject()
        json.put("action", "farmer_edit")
        json.put("uid", SaplingApplication.userId)
        json.put("truename", realName)
        json.put("card", card)
        json.put("place", plantPosition)
        json.put("pid", pid)
        json.put("cid", cid)
        json.put("aid", aid)

        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .addFiles(files)
                .request(object : CommonCallBack<CommonBean<Any>>() {
                    override fun onData(t: CommonBean<Any>) {
                        plantValidateView.onEditPlantValidate(t.msg)

                    }

                    override fun onFail(msg: String) {
                        plantValidateView.onFail(msg)
                    }
                })


    }
}
