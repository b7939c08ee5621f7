/*
 * Posts a new question with a title for the current user. It hands both the reply's
 * QuestionAskBean and its message to the view in one call, or the failure text to onFail. The body
 * is JSON encoded by DESUtil.encode with Constants.DESKEY and sent as "str".
 */
package com.brilaria.sapling.mvp.presenter

import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.QuestionAskBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.model.CommonBean
import com.brilaria.sapling.mvp.model.CommonCallBack
import com.brilaria.sapling.mvp.view.QuestionAskView
import com.brilaria.sapling.utils.DESUtil
import com.vise.xsnow.http.ViseHttp
import org.json.JSONObject

class QuestionAskPresenter(questionAskView: QuestionAskView) : BasePersenter<QuestionAskView>() {
    var questionAskView : QuestionAskView = questionAskView

    /**
     * The title is sent as given, and empty or blank titles are not filtered here.
     */
    fun askQuestion(title: String) {
        val jsonObject = JSONObject()
        jsonObject.put("action", "add_question")
        jsonObject.put("title", title)
        jsonObject.put("uid", SaplingApplication.getUserId())

        ViseHttp
            .POST("InterfaceDoc/MobileInterface.ashx")
            .addParam("str", DESUtil.encode(Constants.DESKEY, jsonObject.toString()))
            .request(object : CommonCallBack<CommonBean<QuestionAskBean>>() {
                override fun onData(t: CommonBean<QuestionAskBean>) {
                    // Unlike the password presenters, this forwards both data and msg, so the view
                    // can show the server text alongside the new question.
                    questionAskView.askQuestion(t.data,t.msg)
                }

                override fun onFail(msg: String) {
                    questionAskView.onFail(msg)
                }

            })
    }
}
