/*
 * Uploads a quarantine report image for one order as a multipart request. The encoded JSON goes in
 * the "str" parameter and the file in the "img" part. The reply's QuarantineReportUploadBean goes
 * to the view's onUploadQuarantineReport, and the failure text to onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.QuarantineReportUploadBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.QuarantineReportUploadView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject
import java.io.File

class QuarantineReportUploadPresenter(quarantineReportUploadView: QuarantineReportUploadView) :
    BasePersenter<QuarantineReportUploadView>() {
    var quarantineReportUploadView: QuarantineReportUploadView = quarantineReportUploadView

    /**
     * Declares Exception, so Java callers must catch it, while Kotlin callers are not forced to.
     */
    @Throws(Exception::class)
    fun uploadQuarantineReport(orderId: String, file: File) {
        val jsonObject = JSONObject()
        jsonObject.put("action", "upload_report")
        jsonObject.put("uid", SaplingApplication.getUserId())
        // Apart from the user id, the order id is the only field that ties this upload to a
        // record.
        jsonObject.put("oid", orderId)

        ViseHttp
            .UPLOAD("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, jsonObject.toString()))
            .addFile("img",file).request(object : CommonCallBack<CommonBean<QuarantineReportUploadBean>>() {
                override fun onData(t: CommonBean<QuarantineReportUploadBean>) {
                    quarantineReportUploadView.onUploadQuarantineReport(t.data)
                }

                override fun onFail(msg: String) {
                    quarantineReportUploadView.onFail(msg)
                }

            })
    }
}
