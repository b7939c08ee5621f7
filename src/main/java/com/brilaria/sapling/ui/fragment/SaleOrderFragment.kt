/*
 * Hosts the order tabs: a ViewPager of SaleOrderItemFragment pages linked to a SlidingTabLayout,
 * with one page per entry in mTitles. Each page receives its position as "type" and 0 as
 * "orderType". From onCreate to onDestroy the fragment is registered on the default EventBus. It
 * receives OrderTabNumBean counts on the main thread and turns them into badges on the second and
 * third tabs.
 */
package com.brilaria.sapling.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.OrderTabNumBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SaleOrderFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sale_order
    }

    /**
     * Its size sets both the page count and the offscreen limit, and its order decides which type
     * each position is given.
     */
    private var mTitles = arrayListOf("全部订单",
            "待付款", "待发货", "已完成")

    override fun initData() {
    }

    override fun initView() {
        view!!.findViewById<TextView>(R.id.tv_title).text = "我的订单"
        view!!.findViewById<ViewPager>(R.id.vp_fragment_sale_order).adapter = MyOrderPagerAdapter(childFragmentManager)
        view!!.findViewById<SlidingTabLayout>(R.id.stl_fragment_sale_order).setViewPager((view!!.findViewById<ViewPager>(R.id.vp_fragment_sale_order)))
        // Because the limit equals the page count (4), every page stays alive once built, so
        // switching tabs does not recreate them.
        view!!.findViewById<ViewPager>(R.id.vp_fragment_sale_order).offscreenPageLimit = mTitles.size
    }

    override fun setListener() {

    }

    private inner class MyOrderPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position;
         * positions 0 to 3 become the type, so tab 2 asks for type 2.
         */
        override fun getItem(position: Int): Fragment {
            val saleOrderItemFragment = SaleOrderItemFragment()
            val bundle = Bundle()
            bundle.putInt("type", position)
            bundle.putInt("orderType", 0)
            saleOrderItemFragment.arguments = bundle
            return saleOrderItemFragment
        }

        override fun getCount(): Int {
            return mTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderSaleNum(orderTabNumBean: OrderTabNumBean) {
        // A count arriving after the view is gone (before onDestroy unregisters) is dropped.
        if (view == null) return
        // A positive needpay count appears as a badge on tab index 1, and zero or less hides it.
        // The badge view is fetched first and restyled after showMsg with padding, white 11-size
        // text, an 18 by 5 margin and a red background.
        if (orderTabNumBean.needpay > 0) {
            val msgView = view!!.findViewById<SlidingTabLayout>(R.id.stl_fragment_sale_order).getMsgView(1)
            view!!.findViewById<SlidingTabLayout>(R.id.stl_fragment_sale_order).showMsg(1, orderTabNumBean.needpay)
            msgView.setPadding(12, 0, 12, 0)
            msgView.setTextColor(resources.getColor(R.color.white))
            msgView.setTextSize(11f)
            view!!.findViewById<SlidingTabLayout>(R.id.stl_fragment_sale_order).setMsgMargin(1, 18f, 5f)
            msgView.setBackgroundColor(resources.getColor(R.color.red))

        } else {
            view!!.findViewById<SlidingTabLayout>(R.id.stl_fragment_sale_order).hideMsg(1)

        }
        // needsend gets the same handling on tab index 2.
        if (orderTabNumBean.needsend > 0) {
            val msgView = view!!.findViewById<SlidingTabLayout>(R.id.stl_fragment_sale_order).getMsgView(2)
            view!!.findViewById<SlidingTabLayout>(R.id.stl_fragment_sale_order).showMsg(2, orderTabNumBean.needsend)
            msgView.setPadding(12, 0, 12, 0)
            msgView.setTextColor(resources.getColor(R.color.white))
            msgView.setTextSize(11f)
            view!!.findViewById<SlidingTabLayout>(R.id.stl_fragment_sale_order).setMsgMargin(2, 18f, 5f)
            msgView.setBackgroundColor(resources.getColor(R.color.red))

        } else {
            view!!.findViewById<SlidingTabLayout>(R.id.stl_fragment_sale_order).hideMsg(2)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the subscriber is removed when the fragment
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
