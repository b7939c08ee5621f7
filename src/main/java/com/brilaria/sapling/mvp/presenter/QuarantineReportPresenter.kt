/*
 * Fetches one page of quarantine reports for the current user. It passes the QuarantineReportBean
 * from the reply's data field to the view, or the failure text to onFail. The request body is JSON
 * encoded with DESUtil.encode under Constants.DESKEY and posted as "str".
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.QuarantineReportBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.QuarantineReportView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class QuarantineReportPresenter(quarantineReportView: QuarantineReportView) : BasePersenter<QuarantineReportView>() {
    var quarantineReportView : QuarantineReportView = quarantineReportView

    fun getQuarantineReport(page: Int){
        val jsonObject = JSONObject()
        jsonObject.put("action", "check_report")
        jsonObject.put("uid", SaplingApplication.getUserId())
        // The page number is sent unchanged as "index" with a fixed "pageSize" of 10. For example,
        // page 3 sends index 3 and pageSize 10, and nothing here shifts the number to a zero or
        // one base.
        jsonObject.put("index", page)
        jsonObject.put("pageSize", 10)

        ViseHttp
            .POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, jsonObject.toString()))
            .request(object : CommonCallBack<CommonBean<QuarantineReportBean>>() {
                override fun onData(t: CommonBean<QuarantineReportBean>) {
                    // t.data is forwarded as is, and this code does not check it for null.
                    quarantineReportView.getQuarantineReport(t.data)
                }

                override fun onFail(msg: String) {
                    quarantineReportView.onFail(msg)
                }

            })
    }
}
