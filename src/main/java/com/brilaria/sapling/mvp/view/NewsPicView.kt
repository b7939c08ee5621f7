package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.NewsPicBean

/**
 * View callback receiving a NewsPicBean, plus the inherited onFail callback.
 */
interface NewsPicView : BaseView {
    fun onGetNewsPic(newsPicBean: NewsPicBean)
}
