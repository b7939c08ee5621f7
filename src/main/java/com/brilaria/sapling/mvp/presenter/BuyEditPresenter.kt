/*
 * Sends an edit of an existing purchase record. editBuy copies its arguments into a JSON object
 * under the server's field names and adds the current user id from SaplingApplication. It encodes
 * the whole object with DESUtil into the "str" parameter and posts it. On success the view
 * receives the response's msg, not a data payload.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.BuyEditView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class BuyEditPresenter(var buyEditView: BuyEditView) :
    BasePersenter<BuyEditView>() {
    fun editBuy(
        buyId: String,
        name: String,
        price: String,
        count: String,
        des: String,
        pid: String,
        cid: String,
        aid: String,
        address: String,
        wrap: String,
        unit: String,
        height: String?,
        crown: String?,
        grow: String?,
        growSize: String?,
        shape: String?,
        quality: String?,
        otherQuality: String?,
        breast: String?,
        diameter: String?,
        miter: String?,
        canopy: String?,
        branch: String?
    ) {
        // Several keys differ from the parameter names: miter is sent as "attr", wrap as "style",
        // breast as "sleft", diameter as "sbottom", canopy as "topradius", branch as "smore", and
        // growSize and otherQuality as "back1" and "back2". Renaming a parameter therefore leaves
        // the request body unchanged.
        var json = JSONObject()
        json.put("action", "buy_edit")
        json.put("uid", SaplingApplication.userId)
        json.put("buyId", buyId)
        json.put("buyName", name)
        json.put("price", price)
        json.put("count", count)
        json.put("des", des)
        json.put("pid", pid)
        json.put("cid", cid)
        json.put("aid", aid)
        json.put("adress", address)
        json.put("attr", miter)
        json.put("style", wrap)
        json.put("unit", unit)

        // These values are nullable, and org.json's put removes the key when given null. An unset
        // grow or height, for example, is left out of the body rather than sent as a null value.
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

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
            .request(object : CommonCallBack<CommonBean<Any>>() {
                override fun onData(t: CommonBean<Any>) {
                    buyEditView.onEditBuy(t.msg!!)
                }

                override fun onFail(msg: String) {
                    buyEditView.onFail(msg)
                }

            })

    }
}
