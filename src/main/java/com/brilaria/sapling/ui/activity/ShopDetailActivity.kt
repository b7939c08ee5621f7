/*
 * Shows a shop's profile for the farmer whose id arrives in the "farmerId" intent extra. It asks
 * ShopDetailPresenter for the detail using the saved coordinates, and onGetShopDetail fills the
 * header and keeps the bean for the message and call buttons. Two pager pages host supply and
 * purchase fragments, each given the same farmerId. Search text is posted on EventBus as an
 * EventShopDetailSearchMsg. Following goes through AttationAddPresenter, and a success triggers a
 * fresh detail fetch.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.view.inputmethod.EditorInfo

import com.gyf.barlibrary.ImmersionBar
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.EventShopDetailSearchMsg
import com.brilaria.sapling.bean.ShopDetailBean
import com.brilaria.sapling.mvp.presenter.AttationAddPresenter
import com.brilaria.sapling.mvp.presenter.ShopDetailPresenter
import com.brilaria.sapling.mvp.view.AttationAddView
import com.brilaria.sapling.mvp.view.ShopDetailView
import com.brilaria.sapling.ui.fragment.ShopBuyFragment
import com.brilaria.sapling.ui.fragment.ShopProviderFragment
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.PhoneUtils
import com.brilaria.sapling.utils.Preference
import com.brilaria.sapling.utils.RongIMManager
import com.brilaria.sapling.utils.SoftInputUtils
import com.brilaria.sapling.utils.showToast

import kotlinx.android.synthetic.main.activity_shop_detail.*

import org.greenrobot.eventbus.EventBus

class ShopDetailActivity : BaseActivity(), ShopDetailView, AttationAddView {
    /**
     * lat and lon are read from preferences under these keys, default to "0" when nothing is
     * stored, and are passed as strings to getShopDetail.
     */
    var lat: String by Preference("sp_lat", "0")
    var lon: String by Preference("sp_lon", "0")
    private var shopDetailBean: ShopDetailBean? = null
    /**
     * The size of this list sets the page count, and its order must match getItem: index 0 is
     * supply and index 1 is purchase.
     */
    private var mTitles = arrayListOf<String>("全部供应", "全部求购")
    private var shopDetailPresenter = ShopDetailPresenter(this)
    private var farmerId: String = ""
    private var attationAddPresenter = AttationAddPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // farmerId is set before super.onCreate, so it is already in place if the base class's
        // onCreate leads to initView, setListener or initData.
        farmerId = intent.getStringExtra("farmerId")
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        vp_shop_detail.adapter = ShopDetailPageAdapter(supportFragmentManager)
        // The tab strip takes its labels from the adapter's getPageTitle.
        stl_shop_detail.setViewPager(vp_shop_detail)
    }

    override fun setListener() {
        ib_include_shop_detail_title_back.setOnClickListener {
            finish()
        }
        // Only the search action posts the trimmed text, which may be empty, and then hides the
        // keyboard.
        et_include_shop_detail_title_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val msg = EventShopDetailSearchMsg()
                msg.content = et_include_shop_detail_title_search.text.toString().trim()
                EventBus.getDefault().post(msg)
                SoftInputUtils.hideSoftInput(this, et_include_shop_detail_title_search)
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
        ll_include_shop_detail_top_evaluate.setOnClickListener {
            val intent = Intent(this, EvaluateListActivity::class.java)
            intent.putExtra("farmerId", farmerId)
            startActivity(intent)
        }
        tv_include_shop_detail_top_attation.setOnClickListener {
            // The outcome comes back through onAddAttation or onFail.
            attationAddPresenter.addAttation(farmerId)
        }
        // Does nothing until onGetShopDetail has run; then phone and nick must be non-null, or the
        // !! throws.
        ll_include_shop_detail_bottom_msg.setOnClickListener {
            if (shopDetailBean == null) return@setOnClickListener
            val map = HashMap<String, String>()
            map.put("phone", shopDetailBean?.phone!!)
            RongIMManager.startConversationWithData(
                this,
                farmerId,
                shopDetailBean?.nick!!,
                map
            )
        }
        // Same precondition as the message button: nothing before the shop is loaded.
        ll_include_shop_detail_bottom_tel.setOnClickListener {
            shopDetailBean?.let { PhoneUtils.callPhone(this, it.phone!!) }
        }
    }

    override fun initData() {
        getData()
    }

    private fun getData() {
        shopDetailPresenter.getShopDetail(farmerId, lat, lon)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_detail
    }

    override fun setStateBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false, 1f)
            .init()
    }

    /**
     * Stores the bean for the bottom buttons and fills the header. The image URL is a fixed host
     * plus the relative img path, and counts get a unit suffix, so a scanCount of 12 shows "12次".
     */
    override fun onGetShopDetail(shopDetailBean: ShopDetailBean) {
        this.shopDetailBean = shopDetailBean
        GlideUtils.loadImageViewCircleImg(
            this,
            "http://www.seedling.example" + shopDetailBean.img,
            iv_shop_detail_top_head,
            R.mipmap.img_default_head
        )
        tv_shop_detail_top_name.text = shopDetailBean.nick
        rb_include_shop_detail_top_rating.setRating(shopDetailBean.score)
        tv_include_shop_detail_top_address.text = shopDetailBean.adress
        tv_include_shop_detail_top_view_num.text = shopDetailBean.scanCount.toString() + "次"
        tv_include_shop_detail_top_exchange_num.text = shopDetailBean.buyCount.toString() + "笔"
        tv_include_shop_detail_top_distance.text = shopDetailBean.dis
        // The label is made visible again first, so a refresh can undo an earlier GONE. Only 0
        // hides it, and a value outside 0 to 3 leaves it visible with whatever image it had
        // before.
        iv_shop_detail_lab.visibility = View.VISIBLE
        if (shopDetailBean.flagelogo == 3) {
            iv_shop_detail_lab.setImageResource(R.mipmap.icon_item_plant)
        } else if (shopDetailBean.flagelogo == 2) {
            iv_shop_detail_lab.setImageResource(R.mipmap.icon_lab_compay)
        } else if (shopDetailBean.flagelogo == 1) {
            iv_shop_detail_lab.setImageResource(R.mipmap.icon_lab_user)
        } else if (shopDetailBean.flagelogo == 0) {
            iv_shop_detail_lab.visibility = View.GONE
        }
        // Only 1 shows the followed text; every other value shows the follow prompt.
        if (shopDetailBean.flage == 1) {
            tv_include_shop_detail_top_attation.text = "已关注"
        } else {
            tv_include_shop_detail_top_attation.text = "+ 关注"
        }
    }

    /**
     * Refetches the detail so the follow label matches the server's state after the change.
     */
    override fun onAddAttation(info: String) {
        showToast(info)
        getData()
    }

    /**
     * Only shows the message; shopDetailBean keeps its last value.
     */
    override fun onFail(msg: String) {
        showToast(msg)
    }

    /**
     * The pager adapter builds each page from the activity's farmerId and mTitles.
     */
    private inner class ShopDetailPageAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Position 1 gets ShopBuyFragment and any other position, including 0, gets
            // ShopProviderFragment. Each fragment receives farmerId in its arguments bundle.
            if (position == 1) {
                val fragment = ShopBuyFragment()
                val bundle = Bundle()
                bundle.putString("farmerId", this@ShopDetailActivity.farmerId)
                fragment.arguments = bundle
                return fragment
            } else {
                val fragment = ShopProviderFragment()
                val bundle = Bundle()
                bundle.putString("farmerId", this@ShopDetailActivity.farmerId)
                fragment.arguments = bundle
                return fragment
            }
        }

        override fun getCount(): Int {
            return mTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }
}
