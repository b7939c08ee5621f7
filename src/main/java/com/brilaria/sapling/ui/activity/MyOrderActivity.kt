/*
 * Shows the user's orders in four ViewPager tabs, each a MyOrderFragment told which list to load,
 * and puts count badges on the second and third tabs. The launching intent's orderType is captured
 * first and passed unchanged into every fragment's arguments. OrderNumPresenter fetches the counts
 * at start and again whenever an EventMyOrderChangedMsg arrives on the EventBus, and answers
 * through onGetOrderNum. The activity stays registered on the bus from onCreate until onDestroy.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.brilaria.sapling.R
import com.brilaria.sapling.bean.EventMyOrderChangedMsg
import com.brilaria.sapling.bean.OrderTabNumBean
import com.brilaria.sapling.mvp.presenter.OrderNumPresenter
import com.brilaria.sapling.mvp.view.OrderNumView
import com.brilaria.sapling.ui.fragment.MyOrderFragment

import kotlinx.android.synthetic.main.activity_my_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的订单
 */
class MyOrderActivity : BaseActivity(), OrderNumView {
    private var mTitles = arrayListOf("全部订单", "待付款", "待收货", "已完成")
    private val orderNumPresenter = OrderNumPresenter(this)
    private var orderType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so any setup run from inside it already has the value the
        // fragments will receive.
        orderType = intent.getIntExtra("orderType", 0)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        tv_title.text = "我的订单"
        vp_my_order.adapter = MyOrderPagerAdapter(supportFragmentManager)
        stl_my_order.setViewPager(vp_my_order)
        // A limit equal to the tab count (4) keeps every page's fragment alive, so switching tabs
        // does not rebuild and reload them.
        vp_my_order.offscreenPageLimit = mTitles.size
    }

    override fun setListener() {
        iv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        getOrderNum()
    }

    fun getOrderNum() {
        orderNumPresenter.getOrderNum(1)
    }

    override fun onGetOrderNum(orderTabNumBean: OrderTabNumBean) {
        // Tab index 1 shows the needpay count; a count of zero or less hides its badge instead of
        // showing 0.
        if (orderTabNumBean.needpay > 0) {
            // 设置未读消息红点
            val badge = stl_my_order.getMsgView(1)
            stl_my_order.showMsg(1, orderTabNumBean.needpay)
            badge.setPadding(12, 0, 12, 0)
            badge.setTextColor(resources.getColor(R.color.white))
            badge.setTextSize(11f)
            stl_my_order.setMsgMargin(1, 18f, 5f)
            badge.setBackgroundColor(resources.getColor(R.color.red))
        } else {
            stl_my_order.hideMsg(1)
        }

        // Same styling for tab index 2, driven by the receive count.
        if (orderTabNumBean.receive > 0) {
            // 设置未读消息红点
            val badge = stl_my_order.getMsgView(2)
            stl_my_order.showMsg(2, orderTabNumBean.receive)
            badge.setPadding(12, 0, 12, 0)
            badge.setTextColor(resources.getColor(R.color.white))
            badge.setTextSize(11f)
            stl_my_order.setMsgMargin(2, 18f, 5f)
            badge.setBackgroundColor(resources.getColor(R.color.red))
        } else {
            stl_my_order.hideMsg(2)
        }
    }

    /**
     * 订单刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun myOrderChanged(eventMyOrderChangedMsg: EventMyOrderChangedMsg) {
        // Delivered on the main thread; every order-change event refetches the counts so the
        // badges stay in step with the order lists.
        getOrderNum()
    }

    private inner class MyOrderPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            var type = 0
            // Maps page position to the fragment's type, skipping 2: position 0 stays 0, 1 gives
            // 1, 2 gives 3, 3 gives 4.
            when (position) {
                1 -> type = 1
                2 -> type = 3
                3 -> type = 4
            }

            val myOrderFragment = MyOrderFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("orderType", orderType)
            myOrderFragment.arguments = bundle

            return myOrderFragment
        }

        override fun getCount(): Int {
            return mTitles.size
        }
    }

    override fun onFail(msg: String) {
        
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_order
    }
}
