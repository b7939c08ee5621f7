package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.EvaluateInfoBean

/**
 * View callback receiving an EvaluateInfoBean, plus the inherited onFail callback.
 */
interface EvaluateInfoView : BaseView {
    fun onGetEvaluateInfo(evaluateInfoBean: EvaluateInfoBean)
}
