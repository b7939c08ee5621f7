/*
 * Lists a farmer's supply offers page by page through ProviderSearchPresenter with type 1, with
 * infinite scroll and a keyword filter from EventBus. onCreate reads farmerId from the arguments
 * and registers for search events. initData requests page 1, the load-more listener advances page,
 * and a search event resets it with new keywords. onGetProviderSearch merges each answer into the
 * list the adapter holds, and onFail rolls back a failed next page.
 */
package com.brilaria.sapling.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.ShopProviderAdapter
import com.brilaria.sapling.bean.EventShopDetailSearchMsg
import com.brilaria.sapling.bean.ProviderSearchBean
import com.brilaria.sapling.mvp.presenter.ProviderSearchPresenter
import com.brilaria.sapling.mvp.view.ProviderSearchView
import com.brilaria.sapling.utils.showToast

import kotlinx.android.synthetic.main.fragment_shop_provider.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopProviderFragment : BaseFragment(), ProviderSearchView {
    private val providerSearchPresenter = ProviderSearchPresenter(this)
    override fun getLayoutId(): Int {

        return R.layout.fragment_shop_provider
    }

    private var page = 1
    private val data = arrayListOf<ProviderSearchBean.SupListBean>()
    private var farmerId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws when no farmerId argument was supplied.
        farmerId = arguments?.getString("farmerId")!!
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        getData()
    }

    override fun initView() {
        rv_fragment_shop_provider.layoutManager = LinearLayoutManager(activity)
        rv_fragment_shop_provider.adapter = ShopProviderAdapter(data)
    }

    /**
     * The cast relies on initView having set the adapter before this runs.
     */
    override fun setListener() {
        (rv_fragment_shop_provider.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener {
            // page is incremented before the request is made, and onFail decrements it again if
            // that page fails.
            page++
            getData()
        }
    }

    private var keywords = ""

    private fun getData() {
        providerSearchPresenter.searchProvider(type = 1,
            keywords = keywords, farmerId = farmerId, page = page)
    }

    override fun onGetProviderSearch(providerSearchBean: ProviderSearchBean) {
        (rv_fragment_shop_provider.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(true)
        // Page 1 replaces the list, which covers both the first load and a new search. Later pages
        // are appended after the earlier ones.
        if (page == 1) {
            data.clear()
        } else {
            if (providerSearchBean.supList.isEmpty()) {
                (rv_fragment_shop_provider.adapter as BaseQuickAdapter<*, *>).loadMoreEnd()
            } else {
                (rv_fragment_shop_provider.adapter as BaseQuickAdapter<*, *>).loadMoreComplete()
            }
        }
        data.addAll(providerSearchBean.supList)
        rv_fragment_shop_provider.adapter?.notifyDataSetChanged()
        // This size check runs on every page. Any response under 10 items, such as a third page of
        // 4, ends load more with the footer hidden.
        if (providerSearchBean.supList.size < 10) {
            (rv_fragment_shop_provider.adapter as BaseQuickAdapter<*, *>).loadMoreEnd(true)
        }
    }

    override fun onFail(msg: String) {
        // A failed next page takes page back and shows the retry footer, whose tap asks for it
        // again; after any other failure load more stays enabled.
        if (activity != null) activity!!.showToast(msg)
        val adapter = rv_fragment_shop_provider.adapter as BaseQuickAdapter<*, *>
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShopDetailSearch(eventShopDetailSearchMsg: EventShopDetailSearchMsg) {
        // A new keyword starts again from page 1, and the page-1 branch then clears the earlier
        // results.
        keywords = eventShopDetailSearchMsg.content
        page = 1
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this)
    }
}
