package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.NewsDetailBean

/**
 * View callback receiving a NewsDetailBean, plus the inherited onFail callback.
 */
interface NewsDetailView : BaseView {
    fun onGetNewsDetail(newsDetailBean: NewsDetailBean)
}
