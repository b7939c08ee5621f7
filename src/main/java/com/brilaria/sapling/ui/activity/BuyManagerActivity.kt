/*
 * Lists the user's own buy entries with search, pull-to-refresh, load-more and delete, and opens
 * PublishBuyActivity to add a new one. Paging runs on one page field. Search, refresh and onResume
 * set it to 1, and load-more raises it. searchBuy and onFail then read it to replace, append or
 * roll back data, the list the adapter was built on. Deleting takes two steps: the dialog's
 * confirm stores the row in delPosition and calls BuyDelPresenter, and delBuy removes that row
 * once the reply arrives.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.inputmethod.EditorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.BuyAdapter
import com.brilaria.sapling.bean.SearchBuyBean
import com.brilaria.sapling.mvp.presenter.BuyDelPresenter
import com.brilaria.sapling.mvp.presenter.SearchBuyPresenter
import com.brilaria.sapling.mvp.view.BuyDelView
import com.brilaria.sapling.mvp.view.SearchBuyView
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.SoftInputUtils
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_buy_manager.*

class BuyManagerActivity : BaseActivity() ,SearchBuyView,BuyDelView{

    // Holds the row index from the confirm tap until delBuy, which receives only a message.
    private var delPosition =0
    private var buyDelPresenter = BuyDelPresenter(this)
    private var searchBuyPresenter = SearchBuyPresenter(this)
    private var page =1
    private var  data = ArrayList<SearchBuyBean.BuyListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        rv_buy_manager.layoutManager = LinearLayoutManager(this)
        rv_buy_manager.adapter = BuyAdapter(data)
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
            false
        })
        tv_include_search_title_right.setOnClickListener({
            startActivity(Intent(this, PublishBuyActivity::class.java))
        })
        srl_buy_manager.setOnRefreshListener {
            page = 1
            (rv_buy_manager.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            getData()
        }
        (rv_buy_manager.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener({
            page++
            getData()
        })

        (rv_buy_manager.adapter as BuyAdapter).setOnItemChildClickListener({ _, view, position ->
            when (view.id) {
                R.id.iv_item_buy_del -> {
                    showDelBuyDialog(position)
                }
            }
        })
    }

    // Left empty because onResume does the first load.
    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Reloading from page 1 on every resume shows entries added in PublishBuyActivity, and it
        // also loads the list after creation.
        page = 1
        getData()
    }

    private fun getData(){
        searchBuyPresenter.searchBuy(
                et_include_search_title.text.toString().trim(),
                "",page,1)
    }

    private fun showDelBuyDialog(position: Int) {
        DialogManager.showTipsDialog(this,"确定要删除此产品吗?",object : DialogManager.OnTipsDialogBtnClickListener {
            override fun onConfirm() {
                delPosition = position
                // The id is read at confirm time, from data as it stands then.
                buyDelPresenter.delBuy(data[position].id)
            }

            override fun onCancle() {

            }

            override fun onDismiss() {

            }

        })
    }

    override fun getLayoutId(): Int = R.layout.activity_buy_manager

    override fun searchBuy(searchBuyBean: SearchBuyBean) {
        srl_buy_manager.isRefreshing =false
        (rv_buy_manager.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        // Page 1 replaces the list. For later pages, an empty result calls loadMoreEnd and any
        // other result calls loadMoreComplete.
        if (page ==1){
            data.clear()
        }else{
            if (searchBuyBean.buyList.isEmpty()){
                (rv_buy_manager.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            }else{
                (rv_buy_manager.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
        }
        data.addAll(searchBuyBean.buyList)
        rv_buy_manager.adapter?.notifyDataSetChanged()
        // For example, a first page of 4 items ends paging at once and hides the load-more footer.
        if (page ==1 && searchBuyBean.buyList.size < 10){
            (rv_buy_manager.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
        updateUi()
    }

    // Shared by searchBuy and delBuy, so deleting the last row switches the screen to the empty
    // view.
    private fun updateUi() {
        msv_buy_manager.viewState = if (data.isEmpty()) MultiStateView.VIEW_STATE_EMPTY else MultiStateView.VIEW_STATE_CONTENT
    }

    override fun delBuy(info: String) {
        showToast(info)
        // The row is removed locally rather than by fetching again, which keeps the pages loaded
        // so far without a new request.
        data.removeAt(delPosition)
        rv_buy_manager.adapter?.notifyDataSetChanged()
        updateUi()
    }

    // A failed load-more page is taken back and its footer offers a retry. Otherwise load-more
    // must be re-enabled on failure, since a refresh switched it off.
    override fun onFail(msg: String) {
        showToast(msg)
        srl_buy_manager.isRefreshing =false
        val adapter = rv_buy_manager.adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) {
            page--
            adapter.loadMoreFail()
        } else adapter.setEnableLoadMore(true)
    }


}
