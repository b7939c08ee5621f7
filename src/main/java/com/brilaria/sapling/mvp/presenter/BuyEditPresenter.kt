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
        var `object` = JSONObject()
        `object`.put("action", "buy_edit")
        `object`.put("uid", SaplingApplication.userId)
        `object`.put("buyId", buyId)
        `object`.put("buyName", name)
        `object`.put("price", price)
        `object`.put("count", count)
        `object`.put("des", des)
        `object`.put("pid", pid)
        `object`.put("cid", cid)
        `object`.put("aid", aid)
        `object`.put("adress", address)
        `object`.put("attr", miter)
        `object`.put("style", wrap)
        `object`.put("unit", unit)

        `object`.put("growth", grow)
        `object`.put("back1", growSize)
        `object`.put("form", shape)
        `object`.put("quality", quality)
        `object`.put("back2", otherQuality)
        `object`.put("sleft", breast)
        `object`.put("sbottom", diameter)
        `object`.put("topradius", canopy)
        `object`.put("smore", branch)
        `object`.put("sheight", height)
        `object`.put("scrown", crown)

        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, `object`.toString()))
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
