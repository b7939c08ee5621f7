/*
 * Submits company verification data with attached files, either as a first submission or as an
 * edit. Both methods build the same JSON fields plus the current user id and encode them with
 * DESUtil into the "str" parameter. They send it as an UPLOAD request that also carries the files
 * map. They differ only in the action value and in which view method receives the server's msg.
 * Failures from either go to the view's onFail.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.CompanyValidateView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import java.io.File
import org.json.JSONObject

class CompanyValidatePresenter(var companyValidateView: CompanyValidateView) :
    BasePersenter<CompanyValidateView>() {
    @Throws(Exception::class)
    fun validateCompany(
        comName: String,
        code: String,
        delgate: String,
        carid: String,
        pid: String,
        cid: String,
        aid: String,
        place: String,
        files: Map<String, File>
    ) {
        // The caller's code argument is sent under the key "unicode"; every other field uses its
        // parameter name as the key.
        var json = JSONObject()
        json.put("action", "ente_auth")
        json.put("uid", SaplingApplication.userId)
        json.put("comName", comName)
        json.put("unicode", code)
        json.put("delgate", delgate)
        json.put("carid", carid)
        json.put("pid", pid)
        json.put("cid", cid)
        json.put("aid", aid)
        json.put("place", place)
        // The files go in the same UPLOAD request as the encoded str parameter, so server and
        // client see one submission.
        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
            .addFiles(files)
            .request(object : CommonCallBack<CommonBean<Any>>() {
                override fun onData(t: CommonBean<Any>) {
                    companyValidateView.onValidateCompany(t.msg!!)
                }

                override fun onFail(msg: String) {
                    companyValidateView.onFail(msg)
                }

            })
    }

    @Throws(Exception::class)
    fun editCompanyValidate(
        comName: String,
        code: String,
        delgate: String,
        carid: String,
        pid: String,
        cid: String,
        aid: String,
        place: String,
        files: Map<String, File>
    ) {
        var json = JSONObject()
        // Apart from this action the body matches validateCompany, so a change to the field set
        // must be made in both methods to keep them aligned.
        json.put("action", "company_edit")
        json.put("uid", SaplingApplication.userId)
        json.put("comName", comName)
        json.put("unicode", code)
        json.put("delgate", delgate)
        json.put("carid", carid)
        json.put("pid", pid)
        json.put("cid", cid)
        json.put("aid", aid)
        json.put("place", place)
        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, json.toString()))
            .addFiles(files)
            .request(object : CommonCallBack<CommonBean<Any>>() {
                override fun onData(t: CommonBean<Any>) {
                    companyValidateView.onEditCompanyValidate(t.msg!!)
                }

                override fun onFail(msg: String) {
                    companyValidateView.onFail(msg)
                }

            })
    }
}
