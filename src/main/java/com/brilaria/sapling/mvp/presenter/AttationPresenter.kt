/*
 * Loads one page of mycare_list results for the current user, filtered by keyword, and passes the
 * parsed AttationBean to the view, or an error string on failure.
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.AttationBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.AttationView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class AttationPresenter(var attationView: AttationView) :
    BasePersenter<AttationView>() {
    fun getAttation(keyword:String,page:Int){
        var params = JSONObject()
        params.put("action", "mycare_list")
        params.put("uid",SaplingApplication.userId)
        params.put("key",keyword)
        // page is sent unchanged as index with a fixed pageSize of 10, so callers track and
        // advance the page themselves to load more.
        params.put("index",page)
        params.put("pageSize",10)
        ViseHttp.POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, params.toString()))
            .request(object : CommonCallBack<CommonBean<AttationBean>>() {
                override fun onData(t: CommonBean<AttationBean>) {
                    // The whole page arrives as one AttationBean through CommonCallBack, not
                    // CommonListCallBack.
                    attationView.onGetAttation(t.data)
                }

                override fun onFail(msg: String) {
                    attationView.onFail(msg)
                }

            })
    }
}
