package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.CodeBean

/**
 * View callback receiving a CodeBean, plus the inherited onFail callback.
 */
interface CodeView : BaseView {
    fun onGetCode(codeBean: CodeBean)
}
