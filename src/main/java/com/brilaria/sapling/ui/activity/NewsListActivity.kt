/*
 * Shows a searchable, paged news list with a header image that opens another screen. getData sends
 * the trimmed search text and the current page to the list presenter, and onGetNewsList either
 * replaces or appends data, the list backing the adapter. The header image comes separately
 * through onGetNewsPic. page is the shared state: search and pull-to-refresh reset it, load-more
 * raises it, and onFail lowers it again. setListener uses headView, so it must run after initView
 * has inflated it.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.NewsListAdapter
import com.brilaria.sapling.bean.NewsItemBean
import com.brilaria.sapling.bean.NewsListBean
import com.brilaria.sapling.bean.NewsPicBean
import com.brilaria.sapling.custom.view.refresh.CustomLoadMoreView
import com.brilaria.sapling.mvp.presenter.NewPicPresenter
import com.brilaria.sapling.mvp.presenter.NewsListPresenter
import com.brilaria.sapling.mvp.view.NewsListView
import com.brilaria.sapling.mvp.view.NewsPicView
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.SoftInputUtils
import com.brilaria.sapling.utils.showToast

import kotlinx.android.synthetic.main.activity_news_list.*
import kotlinx.android.synthetic.main.head_view_news_list.view.*

class NewsListActivity : BaseActivity(), NewsPicView, NewsListView {

    // Holds the last header response; it stays null until onGetNewsPic runs, so header clicks
    // before then pass a null id.
    private var newsPicBean: NewsPicBean? = null
    private val newPicPresenter = NewPicPresenter(this)
    // This is the list given to the adapter; onGetNewsList clears and appends to it in place, then
    // notifies the adapter.
    private val data = arrayListOf<NewsItemBean>()
    // Page numbers start at 1. Page 1 means the data is replaced, and any higher page means it is
    // appended.
    private var page = 1
    private val newsListPresenter = NewsListPresenter(this)
    private lateinit var headView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.activity_news_list

    override fun initView() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The shared search title bar has a right-hand text view that this screen does not use.
        findViewById<TextView>(R.id.tv_include_search_title_right).visibility = View.GONE
        rv_news_list.layoutManager = LinearLayoutManager(this)
        rv_news_list.adapter = NewsListAdapter(data)
        (rv_news_list.adapter as BaseQuickAdapter<*, *>).setLoadMoreView(CustomLoadMoreView())
        // The header is inflated with no parent and added to the adapter, so it scrolls as the
        // first row of the list.
        headView = LayoutInflater.from(this).inflate(R.layout.head_view_news_list, null)
        (rv_news_list.adapter as BaseQuickAdapter<*, *>).addHeaderView(headView)
    }

    override fun setListener() {
        findViewById<EditText>(R.id.et_include_search_title).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Resetting to page 1 makes onGetNewsList clear the old results before it shows
                // the new search.
                page = 1
                getData()
                SoftInputUtils.hideSoftInput(this, findViewById<EditText>(R.id.et_include_search_title))
            }
            // Returning false leaves the editor action unconsumed.
            false
        }
        headView.iv_head_view_news_list.setOnClickListener {
            val intent = Intent(this, NewsAddressListActivity::class.java)
            // If there is no top item, firstOrNull yields null and the extra is put as null.
            intent.putExtra("id", newsPicBean?.newstop?.firstOrNull()?.gid)
            startActivity(intent)
        }
        srl_news_list.setOnRefreshListener {
            page = 1
            (rv_news_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            getData()
        }

        (rv_news_list.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener {
            // The page is raised before the request. If it fails while loading, onFail takes the
            // page back.
            page++
            getData()
        }
    }

    override fun initData() {
        // The picture request and the first list request go out together, and their results can
        // arrive in either order.
        newPicPresenter.getNewsPic()
        getData()

    }

    private fun getData() {
        newsListPresenter.getNewsList(findViewById<EditText>(R.id.et_include_search_title).text.toString().trim(), page)
    }

    override fun onGetNewsPic(newsPicBean: NewsPicBean) {
        this.newsPicBean = newsPicBean
        if (newsPicBean.newstop.isEmpty()) {
            headView.iv_head_view_news_list.setImageResource(R.mipmap.img_default)
        } else {
            // The response holds a relative image path, which is prefixed with a fixed host.
            // img_default is shown while loading and if loading fails.
            GlideUtils.loadImageViewOnDefaultImg(this, "http://www.farm-shop.example" + newsPicBean.newstop.first().img, headView.iv_head_view_news_list, R.mipmap.img_default)
        }
    }

    override fun onGetNewsList(newsListBean: NewsListBean) {
        srl_news_list.isRefreshing = false
        (rv_news_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        if (page == 1) {
            data.clear()
        } else {
            if (newsListBean.newList.isEmpty()) {
                (rv_news_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            } else {
                (rv_news_list.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
        }
        data.addAll(newsListBean.newList)
        rv_news_list.adapter?.notifyDataSetChanged()
        // A page with fewer than 10 items counts as the last one. For example, if page 3 returns 4
        // items, loadMoreComplete runs first and then loadMoreEnd(true) ends paging.
        if (newsListBean.newList.size < 10) {
            (rv_news_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
    }

    // A failed load-more page is taken back and its footer offers a retry.
    override fun onFail(msg: String) {
        showToast(msg)
        srl_news_list.isRefreshing = false
        val adapter = rv_news_list.adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) {
            page--
            adapter.loadMoreFail()
        } else adapter.setEnableLoadMore(true)
    }
}
