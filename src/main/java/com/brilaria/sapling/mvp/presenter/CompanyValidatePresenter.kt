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
        var `object` = JSONObject()
        `object`.put("action", "ente_auth")
        `object`.put("uid", SaplingApplication.userId)
        `object`.put("comName", comName)
        `object`.put("unicode", code)
        `object`.put("delgate", delgate)
        `object`.put("carid", carid)
        `object`.put("pid", pid)
        `object`.put("cid", cid)
        `object`.put("aid", aid)
        `object`.put("place", place)
        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, `object`.toString()))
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
        var `object` = JSONObject()
        `object`.put("action", "company_edit")
        `object`.put("uid", SaplingApplication.userId)
        `object`.put("comName", comName)
        `object`.put("unicode", code)
        `object`.put("delgate", delgate)
        `object`.put("carid", carid)
        `object`.put("pid", pid)
        `object`.put("cid", cid)
        `object`.put("aid", aid)
        `object`.put("place", place)
        ViseHttp.UPLOAD("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, `object`.toString()))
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
