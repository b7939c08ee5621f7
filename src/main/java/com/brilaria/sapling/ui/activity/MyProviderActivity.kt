/*
 * Lists the signed-in user's own supply posts in a two-column grid with keyword search,
 * pull-to-refresh and paged load-more. Every path ends in getData, which sends the current
 * keyword, SaplingApplication.userId and the page counter to ProviderSearchPresenter. The page
 * field is shared state: search, refresh and onResume reset it to 1, load-more increments it, and
 * onGetProviderSearch reads it to choose between replacing and appending. Results land in the data
 * list, which the adapter holds by reference, so the list is changed in place and the adapter is
 * then notified.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.MyProviderAdapter
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.ProviderSearchBean
import com.brilaria.sapling.custom.view.refresh.CustomLoadMoreView
import com.brilaria.sapling.mvp.presenter.ProviderSearchPresenter
import com.brilaria.sapling.mvp.view.ProviderSearchView
import com.brilaria.sapling.utils.showToast
import com.brilaria.sapling.utils.SoftInputUtils

import kotlinx.android.synthetic.main.activity_my_provider.*

/**
 * 我的供应
 */
class MyProviderActivity : BaseActivity(), ProviderSearchView {

    private val providerSearchPresenter = ProviderSearchPresenter(this)
    private var page = 1
    // Shared with MyProviderAdapter; it is only cleared and refilled, never reassigned, because a
    // new list would leave the adapter showing the old one.
    private var data = arrayListOf<ProviderSearchBean.SupListBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        rv_my_provider.layoutManager = GridLayoutManager(this, 2)
        rv_my_provider.adapter = MyProviderAdapter(data)
        (rv_my_provider.adapter as BaseQuickAdapter<*, *>).setLoadMoreView(CustomLoadMoreView())
    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }

        et_include_search_title.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    //软键盘搜索键
                    EditorInfo.IME_ACTION_SEARCH -> {
                        page = 1
                        getData()
                        SoftInputUtils.hideSoftInput(this@MyProviderActivity, et_include_search_title)
                    }
                }
                // Returning false leaves the key event to the default handling after the search
                // has been started.
                return false
            }
        })

        tv_include_search_title_right.setOnClickListener {
            startActivity(Intent(this, PublishProviderActivity::class.java))
        }

        srl_my_provider.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                (rv_my_provider.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
                getData()
            }
        })



        (rv_my_provider.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page++
                getData()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from PublishProviderActivity, from page 1.
        page = 1
        getData()
    }

    private fun getData() {
        providerSearchPresenter.searchProvider(1, et_include_search_title.text.toString().trim(), SaplingApplication.userId, page)

    }

    override fun initData() {
    }

    override fun onGetProviderSearch(providerSearchBean: ProviderSearchBean) {
        srl_my_provider.isRefreshing = false
        (rv_my_provider.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        // A page-1 result replaces the list; later pages append, and an empty later page marks the
        // end of loading.
        if (page == 1) {
            data.clear()
        } else {

            if (providerSearchBean.supList.isEmpty()) {
                (rv_my_provider.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            } else {
                (rv_my_provider.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
        }
        data.addAll(providerSearchBean.supList)
        rv_my_provider.adapter?.notifyDataSetChanged()

        // Fewer than 10 items is treated as the last page: for example, page 3 returning 4 items
        // appends them and then ends load-more.
        if (providerSearchBean.supList.size < 10) {
            (rv_my_provider.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }

        // The empty view follows the whole accumulated list, not this response, so an empty later
        // page still shows the existing content.
        msv_my_provider.viewState = if (data.isEmpty()) {
            MultiStateView.VIEW_STATE_EMPTY
        } else {
            MultiStateView.VIEW_STATE_CONTENT
        }
    }

    // Stops the spinner and re-enables load-more so the user can retry; a failed load-more page
    // is asked for again (the footer offers a retry).
    override fun onFail(msg: String) {
        showToast(msg)
        srl_my_provider.isRefreshing = false
        val adapter = rv_my_provider.adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)
    }

    override fun getLayoutId() = R.layout.activity_my_provider
}
