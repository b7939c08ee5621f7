/*
 * Fetches the review summary for one farmer. getEvaluateInfo posts a "remark_count" action with
 * the farmer id as DES-encrypted JSON. It hands the parsed data to the view, or the failure
 * message to onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.bean.EvaluateInfoBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.EvaluateInfoView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class EvaluateInfoPresenter(var evaluateInfoView: EvaluateInfoView) : BasePersenter<EvaluateInfoView>() {
    fun getEvaluateInfo(farmerId: String) {
        var json = JSONObject()
        json.put("action", "remark_count")
        json.put("farmerId", farmerId)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
                .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
                .request(object : CommonCallBack<CommonBean<EvaluateInfoBean>>() {
                    override fun onData(t: CommonBean<EvaluateInfoBean>) {
                        // The view receives the whole EvaluateInfoBean, and the envelope's msg is
                        // not used on success.
                        evaluateInfoView.onGetEvaluateInfo(t.data)
                    }

                    override fun onFail(msg: String) {
                        evaluateInfoView.onFail(msg)
                    }

                })
    }
}
