/*
 * Lists the farmers the user follows, filtered by the search box and loaded page by page with
 * pull-to-refresh and load-more. The page counter is the shared state: search, refresh and
 * cancelling a follow reset it to 1, load-more raises it, and a failed load-more steps it back.
 * Every request goes through getData to AttationPresenter, and its reply arrives in onGetAttation,
 * which replaces or extends the list behind the adapter and sets the load-more footer and the
 * empty or content view. Cancelling a follow goes through AttationCancelPresenter and then reloads
 * from page 1.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.inputmethod.EditorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.MyAttationAdapter
import com.brilaria.sapling.bean.AttationBean
import com.brilaria.sapling.custom.view.refresh.CustomLoadMoreView
import com.brilaria.sapling.mvp.presenter.AttationCancelPresenter
import com.brilaria.sapling.mvp.presenter.AttationPresenter
import com.brilaria.sapling.mvp.view.AttationCancelView
import com.brilaria.sapling.mvp.view.AttationView
import com.brilaria.sapling.utils.SoftInputUtils
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_my_attation.*

/**
 * 介绍：我的关注界面
 */
class MyAttationActivity : BaseActivity(),AttationView,AttationCancelView {

    private val attationPresenter = AttationPresenter(this)
    // Page number sent with each request, starting at 1; it must be set to 1 before any request
    // that should replace the list, because onGetAttation only clears data when page is 1.
    private var page = 1
    private var data = ArrayList<AttationBean.CarelistBean>()
    private var attationCancelPresenter = AttationCancelPresenter(this)

    override fun getLayoutId() = R.layout.activity_my_attation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_title.text = "我的关注"

        rv_my_attation.layoutManager = LinearLayoutManager(this)
        rv_my_attation.adapter = MyAttationAdapter(data)
    }

    override fun setListener() {

        iv_back.setOnClickListener {
            finish()
        }

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the search is sent.
        et_my_attation_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                page = 1
                getData()
                SoftInputUtils.hideSoftInput(this,et_my_attation_search)
            }
            false
        }

        srl_my_attation.setOnRefreshListener{
            // Load-more stays off while the refresh runs and is switched back on in onGetAttation
            // or onFail.
            page = 1
            (rv_my_attation.adapter as BaseQuickAdapter<*,*>)
                .setEnableLoadMore(false)
            (rv_my_attation.adapter as BaseQuickAdapter<*,*>)
                .setLoadMoreView(CustomLoadMoreView())
            getData()
        }

        (rv_my_attation.adapter as BaseQuickAdapter<*,*>)
            .setOnLoadMoreListener {
                page++
                getData()
            }

        (rv_my_attation.adapter as BaseQuickAdapter<*,*>)
            .setOnItemChildClickListener{_,view,position ->

                if (view.id == R.id.tv_item_my_attation_cancel) {
                    attationCancelPresenter.cancelAttation(data[position].farmerId)
                }
            }
    }

    override fun initData() {
        getData()
    }

    private fun getData() {
        // The search text is read on every call, so a later load-more page uses whatever is in the
        // box at that moment, trimmed.
        attationPresenter.getAttation(et_my_attation_search.text.toString().trim(),page)
    }

    override fun onGetAttation(attationBean: AttationBean) {

        srl_my_attation.isRefreshing = false
        (rv_my_attation.adapter as BaseQuickAdapter<*,*>)
            .setEnableLoadMore(true)

        if (page == 1) {
            data.clear()
        } else {
            // Only pages after the first signal the footer: an empty page ends load-more, and a
            // non-empty one completes it.
            if (attationBean.carelist.isNullOrEmpty()) {
                (rv_my_attation.adapter as BaseQuickAdapter<*,*>)
                    .loadMoreEnd()
            } else {
                (rv_my_attation.adapter as BaseQuickAdapter<*,*>)
                    .loadMoreComplete()
            }
        }

        if (attationBean.carelist != null) {
            data.addAll(attationBean.carelist)
            // Example: page 2 returns 4 items, so it first gets loadMoreComplete and then, since 4
            // is under 10, loadMoreEnd(true) stops further loading; a full page of 10 leaves
            // load-more open.
            if (attationBean.carelist.size<10) {
                (rv_my_attation.adapter as BaseQuickAdapter<*,*>)
                    .loadMoreEnd(true)
            }
        }

        rv_my_attation.adapter?.notifyDataSetChanged()

        msv_my_attation.viewState = if (data.isEmpty()) {
            MultiStateView.VIEW_STATE_EMPTY
        } else {
            MultiStateView.VIEW_STATE_CONTENT
        }
    }

    override fun onCancelAttation(info: String) {
        showToast(info)
        // Reloading from page 1 replaces the whole list, so the cancelled entry goes away and any
        // pages loaded beyond the first are dropped until the user scrolls again.
        page = 1
        getData()
    }

    override fun onFail(msg: String) {
        showToast(msg)

        srl_my_attation.isRefreshing = false

        // A failed load-more page is taken back and its footer offers a retry.
        val adapter = rv_my_attation.adapter as BaseQuickAdapter<*,*>
        if (adapter.isLoading) {
            // Example: if loading page 3 fails, page drops back to 2, and the retry's page++ asks
            // for page 3 again.
            page--
            adapter.loadMoreFail()
        } else adapter.setEnableLoadMore(true)
    }
}
