package com.brilaria.sapling.custom.view.refresh

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.brilaria.sapling.R

/**
 * The app's load-more footer (view_load_more): a spinner with "加载中..." while a page loads or
 * may still come, "加载失败，点击重试" after loadMoreFail(), and "没有更多了" once the adapter's
 * loadMoreEnd() says there is none. The adapter shows one of the three views and hides the others.
 */
class CustomLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int {
        return R.layout.view_load_more
    }

    override fun getLoadingViewId(): Int {
        return R.id.ll_load_more_loading
    }

    override fun getLoadFailViewId(): Int {
        return R.id.tv_load_more_fail
    }

    override fun getLoadEndViewId(): Int {
        return R.id.tv_load_more_end
    }
}
