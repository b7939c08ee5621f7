/*
 * Shows one paged list of orders, selected by the type and orderType arguments, and keeps it
 * current through pull-to-refresh, load-more, order updates and resume. Every fetch goes through
 * getData, which also asks the host activity to refresh its order counts; the presenter then
 * answers with onGetMyOrder or onFail. All these paths share the page field: refresh, resume and
 * order updates reset it to 1, load-more increments it, and a failed load-more steps it back.
 */
package com.brilaria.sapling.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.MainActivity
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.MyOrderAdapter
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EventMyOrderChangedMsg
import com.brilaria.sapling.bean.MyOrderBean
import com.brilaria.sapling.mvp.presenter.MyOrderPresenter
import com.brilaria.sapling.mvp.view.MyOrderView
import com.brilaria.sapling.ui.activity.MyOrderActivity
import com.brilaria.sapling.utils.showToast
import org.greenrobot.eventbus.EventBus

class MyOrderFragment : BaseFragment(), MyOrderView {
    /**
     * Both are read from the fragment arguments in onCreate and passed unchanged to every
     * getMyOrder call.
     */
    private var orderType = 0
    private var type = 0
    private val myOrderPresenter = MyOrderPresenter(this)
    /**
     * 1-based page number sent with the next request; page 1 makes the reply replace the list
     * instead of extending it.
     */
    private var page = 1
    /**
     * Stays true until initData has made the first fetch, so onResume does not issue a second
     * page-1 request alongside it.
     */
    private var isFirst = true
    private val data = ArrayList<MyOrderBean.OrderlistBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        type = arguments?.getInt("type", 0)!!
        orderType = arguments?.getInt("orderType", 0)!!
        super.onCreate(savedInstanceState)
    }


    override fun initData() {
        getData()
        isFirst = false
    }

    private fun getData() {
        val activity = activity
        if (activity is MainActivity) {
            activity.getOrderNum()
        } else if (activity is MyOrderActivity) {
            activity.getOrderNum()
        }


        // With an empty user id no order request is sent and neither callback runs, though the
        // activity's order counts are still requested above.
        if (!TextUtils.isEmpty(SaplingApplication.userId)) {
            myOrderPresenter.getMyOrder(type, page, orderType)
        }
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).adapter = MyOrderAdapter(data)
    }


    override fun setListener() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_my_order).setOnRefreshListener {
            page = 1
            (view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            getData()
        }
        (view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener {
            page++
            getData()
        }
        (view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).adapter as MyOrderAdapter).setOnUpdateOrderListener {
            page = 1
            getData()
            EventBus.getDefault().post(EventMyOrderChangedMsg())
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            page = 1
            getData()
            isFirst = false
        }
    }

    // A reply that arrives after the view is gone (the screen closed or recreated) is dropped.
    override fun onGetMyOrder(myOrderBean: MyOrderBean) {
        if (view == null) return
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_my_order).isRefreshing = false
        (view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        if (page == 1) {
            data.clear()
        } else {
            if (myOrderBean.orderlist.isEmpty()) {
                (view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            } else {
                (view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
        }
        data.addAll(myOrderBean.orderlist)
        view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).adapter?.notifyDataSetChanged()
        // A reply of fewer than 10 rows counts as the last page. For example, page 2 returning 4
        // rows runs loadMoreComplete and then loadMoreEnd(true), so scrolling no longer requests
        // page 3.
        if (myOrderBean.orderlist.size < 10) {
            (view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
        // The state is judged on the whole list rather than the last reply, so an empty page 2
        // still shows content.
        view!!.findViewById<MultiStateView>(R.id.msv_fragment_my_order).viewState = if (data.isEmpty()) {
            MultiStateView.VIEW_STATE_EMPTY
        } else {
            MultiStateView.VIEW_STATE_CONTENT
        }
    }

    /**
     * The list keeps its current rows. Only the spinner and load-more are reset; a failed next
     * page takes page back and shows the retry footer.
     */
    override fun onFail(msg: String) {
        activity?.let {
            it.showToast(msg)
        }
        if (view == null) return
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_fragment_my_order).isRefreshing = false
        val adapter = view!!.findViewById<RecyclerView>(R.id.rv_fragment_my_order).adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_order
    }

}
