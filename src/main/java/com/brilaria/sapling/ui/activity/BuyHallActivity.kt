/*
 * Shows a searchable, paged list of buy entries with pull-to-refresh and load-more. Searching,
 * refreshing and the first load set page to 1, and load-more adds one to it. Each of them then
 * calls getData, which passes the trimmed search text and page to SearchBuyPresenter. The answer
 * comes back through searchBuy or onFail. Both read the same page field to decide whether to
 * replace data, append to it or roll page back. setListener casts the adapter that initView sets,
 * so initView must run first.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.BuyHallAdapter
import com.brilaria.sapling.bean.SearchBuyBean
import com.brilaria.sapling.custom.view.refresh.CustomLoadMoreView
import com.brilaria.sapling.mvp.presenter.SearchBuyPresenter
import com.brilaria.sapling.mvp.view.SearchBuyView
import com.brilaria.sapling.utils.SoftInputUtils
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_buy_hall.*

class BuyHallActivity : BaseActivity() ,SearchBuyView{

    private var searchBuyPresenter = SearchBuyPresenter(this)
    private var page =1
    private var  data = ArrayList<SearchBuyBean.BuyListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_include_search_title_right).visibility = View.GONE
        rv_buy_hall.layoutManager = LinearLayoutManager(this)
        // The adapter is given data itself, so searchBuy changes that list in place and then calls
        // notifyDataSetChanged.
        rv_buy_hall.adapter = BuyHallAdapter(data)
    }

    override fun setListener() {
        iv_back.setOnClickListener({
            finish()
        })
        et_include_search_title.setOnEditorActionListener({ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                page = 1
                getData()
                SoftInputUtils.hideSoftInput(this,et_include_search_title)
            }
            // Returning false leaves the search action unconsumed, so its default handling still
            // runs.
            false
        })
        srl_buy_hall.setOnRefreshListener {
            page = 1
            (rv_buy_hall.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            (rv_buy_hall.adapter as BaseQuickAdapter<*, *>).setLoadMoreView(CustomLoadMoreView())
            getData()
        }
        (rv_buy_hall.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener({
            page++
            getData()
        })
    }

    override fun initData() {
        getData()
    }

    private fun getData(){
        searchBuyPresenter.searchBuy(
                et_include_search_title.text.toString().trim(),
                "",page,0)
    }

    override fun getLayoutId(): Int = R.layout.activity_buy_hall

    override fun searchBuy(searchBuyBean: SearchBuyBean) {
        srl_buy_hall.isRefreshing =false
        (rv_buy_hall.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        // Page 1 replaces the list and later pages are appended. An empty later page marks the
        // end: if page 3 returns nothing, loadMoreEnd is called and page stays at 3.
        if (page ==1){
            data.clear()
        }else{
            if (searchBuyBean.buyList.isEmpty()){
                (rv_buy_hall.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            }else{
                (rv_buy_hall.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
        }
        data.addAll(searchBuyBean.buyList)
        rv_buy_hall.adapter?.notifyDataSetChanged()
        // A first page with fewer than 10 items, say 7, ends paging at once and hides the footer.
        if (page ==1 && searchBuyBean.buyList.size < 10){
            (rv_buy_hall.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }

        // The empty view shows only when the whole list is empty, not when just the latest page
        // is.
        msv_buy_hall.viewState = if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT
    }

    // Load-more is re-enabled here too, or a failed refresh would leave paging off. A failed
    // load-more page is asked for again (the footer offers a retry).
    override fun onFail(msg: String) {
        showToast(msg)
        srl_buy_hall.isRefreshing =false
        val adapter = rv_buy_hall.adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)
    }


}
