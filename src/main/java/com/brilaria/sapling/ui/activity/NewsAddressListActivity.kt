/*
 * Shows a pull-to-refresh, paged list of news address entries for the id passed in the launching
 * intent. Each refresh or load-more sends the current page number to the presenter, which answers
 * through onGetNewsAddressList or onFail. The reply either replaces or extends the single data
 * list the adapter was built on, then updates the load-more footer and the empty/content state.
 * Page 1 always means replace.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.NewsAddressListAdapter
import com.brilaria.sapling.bean.NewsAddressListBean
import com.brilaria.sapling.mvp.presenter.NewsAddressListPresenter
import com.brilaria.sapling.mvp.view.NewsAddressListView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_news_address_list.*

class NewsAddressListActivity:BaseActivity(), NewsAddressListView {
    // The activity passes itself as the view, so results come back through the two callbacks
    // below.
    private val newsAddressListPresenter = NewsAddressListPresenter(this)
    private var page = 1
    // The adapter keeps this same list, so it is changed in place and then notified rather than
    // replaced.
    private val data = arrayListOf<NewsAddressListBean>()
    private var gid = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so gid is already set for anything the base class runs from
        // onCreate.
        gid = intent.getStringExtra("id")
        super.onCreate(savedInstanceState)
    }
    override fun getLayoutId(): Int = R.layout.activity_news_address_list

    override fun initView() {
        tv_title.text = "新闻地址"
        rv_news_address_list.layoutManager = LinearLayoutManager(this)
        rv_news_address_list.adapter = NewsAddressListAdapter(data)
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        srl_news_address_list.setOnRefreshListener {
            // Resetting to 1 makes the reply clear the old rows instead of appending.
            page = 1
            (rv_news_address_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            getData()
        }
        (rv_news_address_list.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener({
            page++
            getData()
         })
    }

    override fun initData() {
        getData()
    }
    private fun getData(){
        newsAddressListPresenter.getNewsAddressList(gid,page)
    }

    override fun onGetNewsAddressList(newsAddressListBeen: List<NewsAddressListBean>) {
        srl_news_address_list.isRefreshing = false
        (rv_news_address_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        // Only later pages touch the load-more footer; an empty page there marks the end.
        if (page == 1){
            data.clear()
        }else{
            if (newsAddressListBeen.isEmpty()){
                (rv_news_address_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            }else{
                (rv_news_address_list.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
        }
        // Example: page 2 returns 7 items, so they are appended, loadMoreComplete runs, and then 7
        // < 10 ends loading anyway.
        data.addAll(newsAddressListBeen)
        rv_news_address_list.adapter?.notifyDataSetChanged()
        // a page with fewer than 10 items is the last one
        if (newsAddressListBeen.size < 10){
            (rv_news_address_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
        // Judged on the whole list, so an empty page 1 shows the empty view but an empty later
        // page keeps the content.
        msv_news_address_list.viewState = if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT
    }
    override fun onFail(msg: String) {
        // The page number is left as it was, so the next load-more asks for the following page.
        showToast(msg)
        srl_news_address_list.isRefreshing = false
        (rv_news_address_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
    }
}
