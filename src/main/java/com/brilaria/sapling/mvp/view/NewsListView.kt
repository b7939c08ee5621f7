package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.NewsListBean

/**
 * View callback receiving a NewsListBean, plus the inherited onFail callback.
 */
interface NewsListView : BaseView {
    fun onGetNewsList(newsListBean: NewsListBean)
}
