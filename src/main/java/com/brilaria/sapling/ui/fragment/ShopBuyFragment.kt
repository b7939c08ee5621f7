/*
 * Lists a farmer's purchase requests page by page, with infinite scroll and a keyword filter fed
 * by EventBus. onCreate reads farmerId from the arguments and registers for
 * EventShopDetailSearchMsg. initData requests page 1, reaching the list's end advances page, and a
 * search event resets page to 1 with the new keywords. Every request goes through getData with the
 * current page, keywords and farmerId, and searchBuy or onFail receives the answer.
 */
package com.brilaria.sapling.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.BuyerDetailAdapter
import com.brilaria.sapling.bean.EventShopDetailSearchMsg
import com.brilaria.sapling.bean.SearchBuyBean
import com.brilaria.sapling.mvp.presenter.SearchBuyPresenter
import com.brilaria.sapling.mvp.view.SearchBuyView
import com.brilaria.sapling.utils.showToast

import kotlinx.android.synthetic.main.fragment_shop_buy.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopBuyFragment : BaseFragment(), SearchBuyView {
    private val searchBuyPresenter = SearchBuyPresenter(this)
    override fun getLayoutId(): Int {

        return R.layout.fragment_shop_buy
    }

    private var page = 1
    private val data = arrayListOf<SearchBuyBean.BuyListBean>()
    private var farmerId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without a farmerId argument.
        farmerId = arguments?.getString("farmerId")!!
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        getData()
    }

    override fun initView() {
        rv_fragment_shop_buy.layoutManager = LinearLayoutManager(activity)
        rv_fragment_shop_buy.adapter = BuyerDetailAdapter(data)
    }

    /**
     * The cast needs initView to have set the adapter first.
     */
    override fun setListener() {
        (rv_fragment_shop_buy.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener {
            // page advances before the request is sent, and onFail moves it back if that page
            // fails.
            page++
            getData()
        }
    }

    private var keywords = ""

    private fun getData() {
        searchBuyPresenter.searchBuy(keyword = keywords, farmerId = farmerId, page = page, type = 2)
    }

    override fun searchBuy(searchBuyBean: SearchBuyBean) {
        (rv_fragment_shop_buy.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        // Page 1, meaning the first load or a new search, replaces the list. A later page appends,
        // and an empty later page ends load more.
        if (page == 1) {
            data.clear()
        } else {
            if (searchBuyBean.buyList.isEmpty()) {
                (rv_fragment_shop_buy.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            } else {
                (rv_fragment_shop_buy.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
        }
        data.addAll(searchBuyBean.buyList)
        rv_fragment_shop_buy.adapter?.notifyDataSetChanged()
        // For example, a first page of 7 items ends load more with the footer hidden, while 10
        // items keep it enabled so scrolling asks for page 2.
        if (page == 1 && searchBuyBean.buyList.size < 10) {//数据不满一页
            (rv_fragment_shop_buy.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)//true隐藏footerView
        }
    }

    override fun onFail(msg: String) {
        if (activity != null) activity!!.showToast(msg)
        // A failed next page takes page back and shows the retry footer.
        val adapter = rv_fragment_shop_buy.adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) { page--; adapter.loadMoreFail() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopDetailSearch(eventShopDetailSearchMsg: EventShopDetailSearchMsg) {
        keywords = eventShopDetailSearchMsg.content
        // Resetting to page 1 makes searchBuy clear the old results when the answer arrives.
        page = 1
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with the register in onCreate, so the bus no longer holds the
        // fragment.
        EventBus.getDefault().unregister(this)
    }
}
