/*
 * Builds the home feed: a RecyclerView whose header holds a banner pager and a five-cell shortcut
 * grid, followed by supply items fetched page by page. initData asks for the banners and for page
 * 1 of the supply list, and starts a location request. The presenter callbacks refill banners and
 * data and refresh their adapters. page is shared by pull-to-refresh (reset to 1), load-more
 * (incremented) and onFail (decremented after a failed load-more), and getData sends whatever
 * value it holds. The first successful location fix is stored, and location is then stopped.
 */
package com.brilaria.sapling.ui.fragment

import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.HomeAdapter
import com.brilaria.sapling.adapter.HomeItemAdapter
import com.brilaria.sapling.bean.HomeBannarBean
import com.brilaria.sapling.bean.ProviderSearchBean
import com.brilaria.sapling.custom.view.refresh.CustomLoadMoreView
import com.brilaria.sapling.mvp.presenter.HomeBannarPresenter
import com.brilaria.sapling.mvp.presenter.ProviderSearchPresenter
import com.brilaria.sapling.mvp.view.HomeBannarView
import com.brilaria.sapling.mvp.view.ProviderSearchView
import com.brilaria.sapling.ui.activity.AdDetailActivity
import com.brilaria.sapling.ui.activity.BuyHallActivity
import com.brilaria.sapling.ui.activity.MsgActivity
import com.brilaria.sapling.ui.activity.NewsListActivity
import com.brilaria.sapling.ui.activity.ProviderHallActivity
import com.brilaria.sapling.ui.activity.SearchActivity
import com.brilaria.sapling.ui.activity.ShoppingCarActivity
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.LocationManager
import com.brilaria.sapling.utils.Preference
import com.brilaria.sapling.utils.UserManager
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.head_view_home.view.*

/**
 * 首页: banners, shortcuts to the halls, news, cart and messages, and the supply list.
 */
class HomeFragment : BaseFragment(), HomeBannarView, ProviderSearchView {
    private val homeBannarPresenter = HomeBannarPresenter(this)
    private val providerSearchPresenter = ProviderSearchPresenter(this)
    // HomeAdapter is built on this list in initView, and onGetProviderSearch changes it in place
    // before calling notifyDataSetChanged.
    private val data = ArrayList<ProviderSearchBean.SupListBean>()
    // Read by BannerAdapter for its page count and content; onGetHomeBannar replaces the contents.
    private val banners = ArrayList<HomeBannarBean.BannerBean>()
    // 1-based page of the supply list that is requested next or was just requested.
    private var page = 1
    // Assigned in initView. setListener and the callbacks dereference it, so they must not run
    // before initView.
    private lateinit var headView: View

    // Where the user is, for the distance shown on a shop page.
    private var lat: String by Preference("sp_lat", "0")
    // Backed by the Preference delegate under sp_lat and sp_lon, with "0" as the default until the
    // location listener in initData sets them.
    private var lon: String by Preference("sp_lon", "0")

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        rv_home.layoutManager = LinearLayoutManager(activity)
        // Inflated against rv_home without attaching, so the header keeps its layout params; the
        // adapter adds it as a header two lines below.
        headView = LayoutInflater.from(activity).inflate(R.layout.head_view_home, rv_home, false)
        headView.vp_home_banner.adapter = BannerAdapter()
        // Five columns for the five shortcuts, so they fit in a single row.
        headView.rv_home_item.layoutManager = GridLayoutManager(activity, 5)
        // Labels and icons are parallel lists, for example index 0 is 资讯 with icon_home_news. The
        // click handler in setListener switches on these same indexes.
        headView.rv_home_item.adapter = HomeItemAdapter(
            mutableListOf("资讯", "求购大厅", "供应大厅", "购物车", "消息"),
            mutableListOf(R.mipmap.icon_home_news, R.mipmap.icon_home_buy, R.mipmap.icon_home_supply,
                R.mipmap.icon_home_car, R.mipmap.icon_home_msg))
        rv_home.adapter = HomeAdapter(data)
        (rv_home.adapter as BaseQuickAdapter<*, *>).addHeaderView(headView)
        (rv_home.adapter as BaseQuickAdapter<*, *>).setLoadMoreView(CustomLoadMoreView())
    }

    override fun setListener() {
        tv_home_search.setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }
        (headView.rv_home_item.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> startActivity(Intent(activity, NewsListActivity::class.java))
                1 -> startActivity(Intent(activity, BuyHallActivity::class.java))
                2 -> startActivity(Intent(activity, ProviderHallActivity::class.java))
                // Cart and messages open only when UserManager.isUserLogin returns true for the
                // host activity.
                3 -> if (UserManager.isUserLogin(activity!!)) startActivity(Intent(activity, ShoppingCarActivity::class.java))
                4 -> if (UserManager.isUserLogin(activity!!)) startActivity(Intent(activity, MsgActivity::class.java))
            }
        }
        srl_home.setOnRefreshListener {
            // A refresh restarts at page 1 and turns load-more off so both cannot run together.
            // onGetProviderSearch turns it back on, and so does onFail when no load-more was
            // running.
            page = 1
            (rv_home.adapter as BaseQuickAdapter<*, *>).setEnableLoadMore(false)
            getData()
        }
        (rv_home.adapter as BaseQuickAdapter<*, *>).setOnLoadMoreListener {
            // page is raised before the request, and onFail lowers it again if that request fails.
            page++
            getData()
        }
    }

    override fun initData() {
        homeBannarPresenter.getHomeBannar()
        getData()
        // Only a fix with errorCode 0 is kept. The first such fix overwrites the stored
        // coordinates, and location is stopped right after.
        LocationManager.initLocation(activity!!, AMapLocationListener { location ->
            if (location != null && location.errorCode == 0) {
                lat = location.latitude.toString()
                lon = location.longitude.toString()
                LocationManager.stopLocation()
            }
        })
        LocationManager.startLocation(this)
    }

    private fun getData() {
        // Only page changes between calls; the other three arguments are always sent as 1, "" and
        // "".
        providerSearchPresenter.searchProvider(1, "", "", page)
    }

    override fun onGetHomeBannar(homeBannarBean: HomeBannarBean) {
        banners.clear()
        banners.addAll(homeBannarBean.banner)
        headView.vp_home_banner.adapter?.notifyDataSetChanged()
    }

    // Page 1 replaces the list, while a later page is appended after loadMoreComplete closes the
    // loading footer. A page with fewer than 10 items counts as the last one. For example, 23
    // items arrive as 10, 10 and 3, and the third reply calls loadMoreEnd(true). An exact multiple
    // of 10 ends only after a further, shorter reply.
    override fun onGetProviderSearch(providerSearchBean: ProviderSearchBean) {
        srl_home.isRefreshing = false
        val adapter = rv_home.adapter as BaseQuickAdapter<*, *>
        adapter.setEnableLoadMore(true)
        if (page == 1) {
            data.clear()
        } else {
            adapter.loadMoreComplete()
        }
        data.addAll(providerSearchBean.supList)
        adapter.notifyDataSetChanged()
        if (providerSearchBean.supList.size < 10) {
            adapter.loadMoreEnd(true)
        }
    }

    override fun onFail(msg: String) {
        srl_home.isRefreshing = false
        activity?.showToast(msg)
        // A failed next page takes page back and shows the retry footer.
        val adapter = rv_home.adapter as BaseQuickAdapter<*, *>
        // When no load-more was running (the first load or a refresh), nothing is taken back, and
        // load-more is only re-enabled because a refresh had turned it off.
        if (adapter.isLoading) { page--; adapter.loadMoreFail() } else adapter.setEnableLoadMore(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client set up in initData, when the fragment itself is destroyed.
        LocationManager.destroyLocation()
    }

    /** One page a banner: its picture and title; a tap opens the ad. */
    private inner class BannerAdapter : PagerAdapter() {
        override fun getCount(): Int = banners.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
         * new banner list replaces the pages already shown.
         */
        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(R.layout.item_home_banner, container, false)
            val banner = banners[position]
            // img is appended directly after a fixed host with no separator added, so the result
            // depends on img carrying its own leading path.
            GlideUtils.loadImageViewOnDefaultImg(activity, "http://www.sapling.example" + banner.img,
                view.findViewById<ImageView>(R.id.iv_home_banner), R.mipmap.img_default)
            view.findViewById<TextView>(R.id.tv_home_banner).text = banner.title
            view.setOnClickListener {
                // The banner's id is passed to AdDetailActivity under the key "id".
                startActivity(Intent(activity, AdDetailActivity::class.java).putExtra("id", banner.id))
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the view that instantiateItem added, since the page object is that view.
            container.removeView(obj as View)
        }
    }
}
