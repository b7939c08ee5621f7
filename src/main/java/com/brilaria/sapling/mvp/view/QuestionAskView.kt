/*
 * Declares one BaseView callback receiving a QuestionAskBean with a string.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.QuestionAskBean

interface QuestionAskView : BaseView {
    fun askQuestion(questionAskBean: QuestionAskBean, info: String)
}
