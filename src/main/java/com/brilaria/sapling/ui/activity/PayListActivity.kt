/*
 * Shows the bill list page by page in a RecyclerView with pull-to-refresh and load-more. The page
 * counter is shared state: a refresh sets it to 1 and a load-more request raises it, then both ask
 * PayListPresenter for that page. The presenter answers through onGetPayList or onFail, which add
 * rows to the list the adapter holds, or step back, and then set the adapter's load-more state and
 * the empty or content view.
 */
package com.brilaria.sapling.ui.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.PayListAdapter
import com.brilaria.sapling.bean.PayListBean
import com.brilaria.sapling.mvp.presenter.PayListPresenter
import com.brilaria.sapling.mvp.view.PayListView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_pay_list.*

//账单详情界面
class PayListActivity : BaseActivity(), PayListView {

    private val payListPresenter = PayListPresenter(this)

    // The adapter is built on this same list instance, so rows change only by clearing and adding
    // here and then notifying; putting a new list in this field would leave the adapter showing
    // the old one.
    private val data = arrayListOf<PayListBean.MoneylistBean>()

    // The next page to fetch, starting at 1; onFail lowers it again after a failed load-more.
    private var page = 1

    override fun getLayoutId(): Int = R.layout.activity_pay_list

    override fun initView() {

        tv_title.text = "账单明细"

        rv_pay_list.layoutManager = LinearLayoutManager(this)
        rv_pay_list.adapter = PayListAdapter(data)

    }

    override fun setListener() {

        iv_back.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                finish()

            }
        })

        srl_pay_list.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                // Going back to page 1 and turning load-more off before the request keeps a scroll
                // from starting a page request during the refresh; onGetPayList or onFail turns it
                // back on.
                page = 1

                (rv_pay_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)

                getData()

            }

        })

        (rv_pay_list.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {

                // Raised before the request, so onGetPayList sees page above 1 and appends the
                // rows instead of replacing them.
                page++

                getData()

            }
        })

    }

    override fun initData() {

        getData()

    }

    private fun getData() {

        payListPresenter.getPayList(page)

    }

    override fun onGetPayList(payListBean: PayListBean) {

        srl_pay_list.isRefreshing = false

        (rv_pay_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)

        // Page 1 replaces all rows; a null list there shows the empty view and returns before the
        // rows are added or the adapter is notified.
        if (page == 1) {

            data.clear()

            if (payListBean.moneylist == null) {

                msv_pay_list.viewState = MultiStateView.VIEW_STATE_EMPTY

                return

            }

        } else {

            // A later page with no list is taken as an empty one.
            if (payListBean.moneylist == null) payListBean.moneylist = emptyList()

            // An empty later page ends load-more; a page with rows only closes the current load so
            // more can be asked for.
            if (payListBean.moneylist.isEmpty()) {

                (rv_pay_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()

            } else {

                (rv_pay_list.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()

            }

        }

        data.addAll(payListBean.moneylist)

        rv_pay_list.adapter?.notifyDataSetChanged()

        // A page shorter than 10 rows is taken as the last one: 7 rows, for example, ends
        // load-more, and the true argument hides the end footer.
        if (payListBean.moneylist.size < 10) (rv_pay_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)

        // The state follows the whole list, not the page, so an empty page 2 after a full page 1
        // still shows content.
        msv_pay_list.viewState = if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT

    }

    override fun onFail(msg: String) {

        showToast(msg)

        srl_pay_list.isRefreshing = false

        // A failed load-more page is asked for again (the footer offers a retry); after a failed
        // refresh load-more is turned back on.
        val adapter = rv_pay_list.adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)

    }

}
