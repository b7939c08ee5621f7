/*
 * Lists the user's invitations with pull-to-refresh and paged load-more, and shares an invite
 * page. The field page is the shared state. Refresh resets it to 1, load-more increments it, and
 * getData asks the presenter for that page. onGetMyInvite replaces the list on page 1 and appends
 * on later pages, while onFail steps page back after a failed load-more. Sharing runs from
 * share_page through onGetPage to ShareUtils.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.MyInviteAdapter
import com.brilaria.sapling.bean.AdDetailBean
import com.brilaria.sapling.bean.MyInviteBean
import com.brilaria.sapling.mvp.presenter.MyInvitePresenter
import com.brilaria.sapling.mvp.view.MyInviteView
import com.brilaria.sapling.utils.ShareUtils
import com.brilaria.sapling.utils.showToast
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_my_invite.*

class MyInviteActivity : BaseActivity(),MyInviteView {

    private var myInvitePresenter = MyInvitePresenter(this)
    private var page = 1
    // The adapter is built over this same list, so changing it and then notifying the adapter is
    // how rows update.
    private val data = ArrayList<MyInviteBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_title.text = "我的邀请"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "分享邀请"
        rv_my_invite.layoutManager = LinearLayoutManager(this)
        rv_my_invite.adapter = MyInviteAdapter(data)
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.setOnClickListener {
            myInvitePresenter.share_page()
        }
        srl_my_invite.setOnRefreshListener {
            page = 1
            (rv_my_invite.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            getData()
        }
        (rv_my_invite.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener {
            // page is raised before the request, and onFail lowers it again if the request fails.
            page++
            getData()
        }
    }

    override fun initData() {
        getData()
    }

    private fun getData() {
        myInvitePresenter.getMyInvite(page)
    }

    override fun getLayoutId() = R.layout.activity_my_invite

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to the share SDK so it can finish a share flow it started in another
        // screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun onGetMyInvite(myInviteBeen: List<MyInviteBean>) {
        srl_my_invite.isRefreshing = false
        (rv_my_invite.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        // Page 1 replaces the list. A later page that comes back empty ends load-more, and any
        // other later page just completes the current load.
        if (page == 1){
            data.clear()
        }else if (myInviteBeen.isEmpty()){
            (rv_my_invite.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
        }else{
            (rv_my_invite.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
        }
        data.addAll(myInviteBeen)
        rv_my_invite.adapter?.notifyDataSetChanged()
        // A page with fewer than 10 items counts as the last one. For example, 7 items on page 3
        // end load-more, and so does a short first page.
        if (myInviteBeen.size < 10){
            (rv_my_invite.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
        // With no rows at all, the empty state is shown instead of the list.
        msv_my_invite.viewState = if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT
    }

    override fun onFail(msg: String) {
        showToast(msg)
        srl_my_invite.isRefreshing = false
        // A failed load-more page is asked for again (the footer offers a retry).
        val adapter = rv_my_invite.adapter as BaseQuickAdapter<*, *>
        // page-- lets the retry ask for the same page, so a failed page 3 becomes 2 and the retry
        // raises it back to 3; a failed refresh only turns load-more back on.
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)
    }

    override fun onGetPage(adDetailBean: AdDetailBean) {
        // The shareUrl from the response is appended to a fixed base address to form the shared
        // link.
        ShareUtils.startShare(this,"绿苗汇","","http://www.share-host.example${adDetailBean.shareUrl}")
    }
}
