/*
 * Paged supplier search list. The starting query can come from the intent and is placed in the
 * search box. One shared page counter is set by three triggers: initial load, the keyboard search
 * action and pull-to-refresh all request page 1, while load-more advances it first. The response
 * handler replaces the list on page 1 and appends otherwise, stops load-more when a page returns
 * fewer than 10 items, and switches between empty and content states. Failures undo the page
 * advance.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.HomeAdapter
import com.brilaria.sapling.bean.ProviderSearchBean
import com.brilaria.sapling.custom.view.refresh.CustomLoadMoreView
import com.brilaria.sapling.mvp.presenter.ProviderSearchPresenter
import com.brilaria.sapling.mvp.view.ProviderSearchView
import com.brilaria.sapling.utils.SoftInputUtils
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_provider_hall.*

class ProviderHallActivity : BaseActivity(), ProviderSearchView {
    private val providerSearchPresenter = ProviderSearchPresenter(this)
    private var page = 1
    private val data = ArrayList<ProviderSearchBean.SupListBean>()
    private var searchStr: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_provider_hall
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is read before super.onCreate; searchStr stays "" when the extra is absent.
        if (intent.hasExtra("searchStr")) {
            searchStr = intent.getStringExtra("searchStr")
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_include_search_title_right.visibility = View.GONE
        et_include_search_title.setText(searchStr)
        rv_provider_hall.layoutManager = LinearLayoutManager(this)
        rv_provider_hall.adapter = HomeAdapter(data)
        (rv_provider_hall.adapter as BaseQuickAdapter<*, *>).setLoadMoreView(CustomLoadMoreView())
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }

        // Returning false lets the editor's default handling of the action continue.
        et_include_search_title.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                page = 1
                getData()
                SoftInputUtils.hideSoftInput(this@ProviderHallActivity, et_include_search_title)
            }
            false
        }
        srl_provider_hall.setOnRefreshListener {
            page = 1
            (rv_provider_hall.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            getData()
        }
        (rv_provider_hall.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener {
            // The page number is advanced before the request, so a failure must take it back.
            page++
            getData()
        }
    }

    private fun getData() {
        // The query is always read from the search box, so edits made since the last search apply
        // to refresh and load-more too.
        providerSearchPresenter.searchProvider(1, et_include_search_title.text.toString().trim(), "", page)
    }

    override fun initData() {
        getData()
    }

    override fun onGetProviderSearch(providerSearchBean: ProviderSearchBean) {
        srl_provider_hall.isRefreshing = false
        (rv_provider_hall.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        // On page 1 the old rows are cleared; an empty first page still ends load-more through the
        // size check below.
        if (page == 1) {
            data.clear()
        } else if (providerSearchBean.supList.isEmpty()) {
            (rv_provider_hall.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
        } else {
            (rv_provider_hall.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
        }
        data.addAll(providerSearchBean.supList)
        rv_provider_hall.adapter?.notifyDataSetChanged()
        // For example, 7 results means there is no next page, and the footer is ended.
        if (providerSearchBean.supList.size < 10) {
            (rv_provider_hall.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
        // The state depends on the accumulated list, so an empty later page keeps earlier rows
        // visible.
        msv_provider_hall.setViewState(if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT)
    }

    override fun onFail(msg: String) {
        showToast(msg)
        srl_provider_hall.isRefreshing = false
        // A failed next page takes page back and shows the retry footer.
        val adapter = rv_provider_hall.adapter as BaseQuickAdapter<*, *>
        // For example, page 3 failing puts page back to 2, and the retry asks for 3 again. Refresh
        // and search failures only restore load-more.
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)
    }
}
