/*
 * Shows one farmer's evaluations in pages, with pull-to-refresh and load-more. Each request sends
 * the current page through the presenter. The answer comes back in onGetEvaluateList, which merges
 * the rows into the list the adapter was built on, or in onFail, which rolls the page back.
 * setListener casts the adapter that initView sets, so initView has to run first.
 */
package com.brilaria.sapling.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.EvaluateListAdapter
import com.brilaria.sapling.adapter.MyEvaluateListAdapter
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EvaluateListBean
import com.brilaria.sapling.mvp.presenter.EvaluateListPresenter
import com.brilaria.sapling.mvp.view.EvaluateListView
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.fragment_evaluate_list.*

class EvaluateListFragment : BaseFragment(), EvaluateListView {

    private var evaluateListPresenter = EvaluateListPresenter(this)

    private var farmerId: String = ""

    // One-based page counter that is reset to 1 on refresh or owner update, raised by load-more
    // and lowered again when that load fails.
    private var page: Int = 1

    private var position: Int = 0

    // The same list object is handed to the adapter, so it is cleared and filled in place and
    // never reassigned.
    private var data = arrayListOf<EvaluateListBean.RemarkBean>()

    override fun getLayoutId(): Int {

        return R.layout.fragment_evaluate_list

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Throws if the arguments or the farmerId entry are missing, while a missing position
        // falls back to 0.
        farmerId = arguments?.getString("farmerId")!!

        position = arguments!!.getInt("position", 0)

    }

    override fun initData() {

        getData()

    }

    private fun getData() {

        evaluateListPresenter.getEvaluateList(farmerId, page, position)

    }

    override fun initView() {

        rv_fragment_evaluate_list.layoutManager = LinearLayoutManager(activity)

        // The owner sees MyEvaluateListAdapter, whose update callback reloads from page 1; other
        // viewers get the read-only adapter.
        if (SaplingApplication.userId == farmerId) {//是自己的评论

            rv_fragment_evaluate_list.adapter = MyEvaluateListAdapter(data)

            (rv_fragment_evaluate_list.adapter as MyEvaluateListAdapter).setOnMyEvaluationListUpdateListener {

                page = 1

                getData()

            }

        } else { //不是自己的评论

            rv_fragment_evaluate_list.adapter = EvaluateListAdapter(data)

        }

    }

    override fun setListener() {

        // Load-more is switched off during a refresh so the two requests do not overlap, and the
        // result or failure callback turns it back on.
        srl_fragment_evaluate_list.setOnRefreshListener {

            //下拉刷新监听事件

            page = 1

            (rv_fragment_evaluate_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)

            //请求数据

            getData()

        }

        //上拉加载更多

        (rv_fragment_evaluate_list.adapter as BaseQuickAdapter<*, *>)
            .setOnLoadMoreListener {

                page++

                getData()

            }

    }

    override fun onGetEvaluateList(evaluateListBean: EvaluateListBean) {

        //结束动画
        srl_fragment_evaluate_list.isRefreshing = false

        (rv_fragment_evaluate_list.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)

        // A first page replaces the old rows and leaves the load-more state alone, while a later
        // page ends load-more when it is empty and completes it otherwise.
        when {

            page == 1 -> {

                data.clear()

            }

            evaluateListBean.remark.isEmpty() -> (rv_fragment_evaluate_list.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()

            else -> (rv_fragment_evaluate_list.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()

        }

        data.addAll(evaluateListBean.remark)

        rv_fragment_evaluate_list.adapter?.notifyDataSetChanged()

        // Any answer with fewer than 10 rows counts as the last page, so a page 2 with 4 rows
        // first completes and then ends load-more with the footer hidden.
        if (evaluateListBean.remark.size < 10) {

            (rv_fragment_evaluate_list.adapter as BaseQuickAdapter<*, *>)
                .loadMoreEnd(true)

        }

        // The empty view shows only when no rows remain after the merge.
        msv_fragment_evaluate_list.viewState =
            if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT

    }

    override fun onFail(msg: String) {

        activity?.showToast(msg)

        //结束动画
        srl_fragment_evaluate_list.isRefreshing = false

        // A failed next page takes page back and shows the retry footer.
        val adapter = rv_fragment_evaluate_list.adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)

    }
}
