/*
 * Shows a four-tab order screen: a tab strip over a view pager whose pages are all
 * MyOrderFragment, told apart only by the arguments each one gets. Badge counts come from
 * OrderNumPresenter. initData asks for them through getOrderNum, and the presenter answers through
 * onGetOrderNum, which shows or hides the badges on the second and third tabs. An
 * EventMyOrderChangedMsg posted on EventBus runs the same fetch again. That only works because the
 * fragment registers in onCreate.
 */
package com.brilaria.sapling.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.EventMyOrderChangedMsg
import com.brilaria.sapling.bean.OrderTabNumBean
import com.brilaria.sapling.mvp.presenter.OrderNumPresenter
import com.brilaria.sapling.mvp.view.OrderNumView
import kotlinx.android.synthetic.main.activity_my_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ThreeFragment : BaseFragment(), OrderNumView {
    override fun onFail(msg: String) {
    }

    private var mTitles = arrayListOf("全部订单", "待付款", "待收货", "已完成")
    /**
     * The presenter gets this fragment as its view, so results come back through onGetOrderNum or
     * onFail.
     */
    private val orderNumPresenter = OrderNumPresenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun setListener() {
    }

    override fun initView() {
        tv_title.text = "我的订单"
        v_pad_25.visibility = View.VISIBLE
        iv_back.visibility = View.GONE
        vp_my_order.adapter = MyOrderPagerAdapter(childFragmentManager)
        stl_my_order.setViewPager(vp_my_order)
        // With the limit equal to the tab count, all four pages stay alive, so switching tabs
        // never rebuilds a page.
        vp_my_order.offscreenPageLimit = mTitles.size
    }

    override fun initData() {
        getOrderNum()
    }


    /**
     * Called from both initData and the event handler; it passes 1, the same value every page
     * receives as orderType.
     */
    fun getOrderNum() {
        orderNumPresenter.getOrderNum(1)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_order
    }

    private inner class MyOrderPagerAdapter : FragmentPagerAdapter {
        constructor(fm: FragmentManager) : super(fm)

        override fun getCount(): Int {
            return mTitles.size
        }

        /**
         * Position maps to type as 0→0, 1→1, 2→3, 3→4, so no tab is given type 2.
         */
        override fun getItem(position: Int): Fragment {
            var myOrderFragment = MyOrderFragment()
            val bundle = Bundle()
            when (position) {
                1 -> bundle.putInt("type", 1)
                2 -> bundle.putInt("type", 3)
                3 -> bundle.putInt("type", 4)
                else -> bundle.putInt("type", 0)
            }
            bundle.putInt("orderType", 1)
            myOrderFragment.arguments = bundle
            return myOrderFragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }

    override fun onGetOrderNum(orderTabNumBean: OrderTabNumBean) {
        // The response can arrive when the tab strip is not there, and then nothing is updated.
        if (stl_my_order == null) return
        // A count above zero shows a badge on the second tab in white 11sp text on red. Zero or a
        // negative count hides it.
        if (orderTabNumBean.needpay > 0) {
            val msgView = stl_my_order.getMsgView(1)
            stl_my_order.showMsg(1, orderTabNumBean.needpay)
            msgView.setPadding(12, 0, 12, 0)
            msgView.setTextColor(resources.getColor(R.color.white))
            msgView.setTextSize(11F)
            stl_my_order.setMsgMargin(1, 18F, 5F)
            msgView.setBackgroundColor(resources.getColor(R.color.red))
        } else {
            stl_my_order.hideMsg(1)
        }

        // Same badge logic for the third tab, driven by the receive count.
        if (orderTabNumBean.receive > 0) {
            val msgView = stl_my_order.getMsgView(2)
            stl_my_order.showMsg(2, orderTabNumBean.receive)
            msgView.setPadding(12, 0, 12, 0)
            msgView.setTextColor(resources.getColor(R.color.white))
            msgView.setTextSize(11F)
            stl_my_order.setMsgMargin(2, 18F, 5F)
            msgView.setBackgroundColor(resources.getColor(R.color.red))
        } else {
            stl_my_order.hideMsg(2)
        }
    }

    /**
     * MAIN thread mode runs the refetch on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun myOrderChanged(eventMyOrderChangedMsg: EventMyOrderChangedMsg) {
        getOrderNum()
    }
}
