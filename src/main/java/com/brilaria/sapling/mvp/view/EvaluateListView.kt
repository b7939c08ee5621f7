package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.EvaluateListBean

/**
 * View callback receiving an EvaluateListBean, plus the inherited onFail callback.
 */
interface EvaluateListView : BaseView {
    fun onGetEvaluateList(evaluateListBean: EvaluateListBean)
}
