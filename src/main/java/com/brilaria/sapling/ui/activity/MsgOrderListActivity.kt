/*
 * Loads the message list from MsgListPresenter with 0 as its first argument, one page at a time,
 * into a pull-to-refresh RecyclerView inside a MultiStateView. Refresh, load-more and onResume all
 * share one page counter: each sets it and then calls getData. The presenter answers through
 * onGetMsgList or onFail, which replace or append rows and restore the load-more state.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.MsgOrderListAdapter
import com.brilaria.sapling.bean.MsgListBean
import com.brilaria.sapling.mvp.presenter.MsgListPresenter
import com.brilaria.sapling.mvp.view.MsgListView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_msg_order_list.*

class MsgOrderListActivity : BaseActivity(), MsgListView {

    private val msgListPresenter = MsgListPresenter(this)
    // Next page to request, starting at 1; refresh and onResume reset it, load-more raises it, and
    // a failed load-more lowers it again.
    private var page = 1
    private val data = ArrayList<MsgListBean.MessageListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_msg_order_list
    }

    override fun initView() {
        tv_title.text = "订单消息"
        rv_msg_order_list.layoutManager = LinearLayoutManager(this)
        rv_msg_order_list.adapter = MsgOrderListAdapter(data)
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        srl_msg_order_list.setOnRefreshListener {
            page = 1
            (rv_msg_order_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            getData()
        }
        (rv_msg_order_list.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener {
            page++
            getData()
        }
    }

    // The order list is reloaded from page 1 every time the screen comes back to the foreground
    override fun onResume() {
        super.onResume()
        page = 1
        getData()
    }

    override fun initData() {
    }

    private fun getData() {
        msgListPresenter.getMsgList(0, page)
    }

    override fun onGetMsgList(msgListBean: MsgListBean) {
        srl_msg_order_list.isRefreshing = false
        (rv_msg_order_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        // Page 1 replaces all rows, so refresh and resume drop earlier pages; any later page is
        // appended to data, which backs the adapter.
        if (page == 1) {
            data.run {
                clear()
                addAll(msgListBean.messageList)
            }
        } else {
            if (msgListBean.messageList.isEmpty()) {
                (rv_msg_order_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            } else {
                (rv_msg_order_list.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
            data.addAll(msgListBean.messageList)
        }
        rv_msg_order_list.adapter?.notifyDataSetChanged()
        // Fewer than 10 rows marks the last page and hides the load-more footer: page 1 with 4
        // rows ends paging at once, and an empty page 3 ends it here again after the loadMoreEnd
        // call above.
        if (msgListBean.messageList.size < 10) {
            (rv_msg_order_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
        msv_msg_order_list.viewState =
            if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT
    }

    override fun onFail(msg: String) {
        showToast(this, msg)
        // Clears the refresh spinner. A failed load-more page is taken back and its footer offers a
        // retry; otherwise load-more is turned back on, since the refresh listener turned it off.
        srl_msg_order_list.isRefreshing = false
        val adapter = rv_msg_order_list.adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) {
            page--
            adapter.loadMoreFail()
        } else adapter.setEnableLoadMore(true)
    }
}
