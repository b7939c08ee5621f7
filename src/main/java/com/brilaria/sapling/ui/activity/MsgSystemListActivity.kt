/*
 * Shows messages fetched from MsgListPresenter with 2 as the first argument in a paged,
 * pull-to-refresh RecyclerView wrapped in a MultiStateView. One page counter drives every request:
 * swipe-refresh and onResume set it to 1, load-more increments it, and getData sends it. Results
 * arrive either in onGetMsgList, which clears or extends the shared list and settles the footer,
 * or in onFail.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.MsgSystemListAdapter
import com.brilaria.sapling.bean.MsgListBean
import com.brilaria.sapling.mvp.presenter.MsgListPresenter
import com.brilaria.sapling.mvp.view.MsgListView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_msg_system_list.*

class MsgSystemListActivity : BaseActivity(), MsgListView {

    // Built with this activity as its view, so each getMsgList call ends in onGetMsgList or
    // onFail.
    private val msgListPresenter = MsgListPresenter(this)
    private var page = 1
    private val data = ArrayList<MsgListBean.MessageListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_msg_system_list
    }

    override fun initView() {
        tv_title.text = "系统消息"
        rv_msg_system_list.layoutManager = LinearLayoutManager(this)
        rv_msg_system_list.adapter = MsgSystemListAdapter(data)
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        srl_msg_system_list.setOnRefreshListener {
            page = 1
            (rv_msg_system_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            getData()
        }
        (rv_msg_system_list.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener {
            // The counter moves before the request is sent; if that page fails, onFail steps it
            // back so a retry asks for the same page.
            page++
            getData()
        }
    }

    override fun initData() {
    }

    // Loads from page 1 at setup and on every return, so a message read in the detail loses its dot.
    override fun onResume() {
        super.onResume()
        page = 1
        getData()
    }

    private fun getData() {
        msgListPresenter.getMsgList(2, page)
    }

    override fun onGetMsgList(msgListBean: MsgListBean) {
        srl_msg_system_list.isRefreshing = false
        (rv_msg_system_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        if (page == 1) {
            data.run {
                clear()
                addAll(msgListBean.messageList)
            }
        } else {
            if (msgListBean.messageList.isEmpty()) {
                (rv_msg_system_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            } else {
                (rv_msg_system_list.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
            // data is the list the adapter was built on, so appending here and calling
            // notifyDataSetChanged below puts the new page on screen.
            data.addAll(msgListBean.messageList)
        }
        rv_msg_system_list.adapter?.notifyDataSetChanged()
        // A page of under 10 messages counts as the end: for example, page 2 with 9 messages gets
        // loadMoreComplete and then loadMoreEnd(true), which hides the footer.
        if (msgListBean.messageList.size < 10) {
            (rv_msg_system_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
        // Checks the whole list rather than this page, so an empty later page still leaves earlier
        // messages on show.
        msv_msg_system_list.viewState =
            if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT
    }

    override fun onFail(msg: String) {
        showToast(this, msg)
        // Stops the spinner and turns load-more back on after the refresh listener disabled it. A
        // failed load-more page is asked for again (the footer offers a retry).
        srl_msg_system_list.isRefreshing = false
        val adapter = rv_msg_system_list.adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)
    }
}
