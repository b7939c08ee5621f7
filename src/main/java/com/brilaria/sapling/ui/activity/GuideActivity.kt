/*
 * Shows a five-page onboarding pager in which each page is a GuideFragment that receives its page
 * index through the "position" argument. The activity listens on the default EventBus for
 * EventGuideMsg and moves the pager forward one page when one arrives. It is registered in
 * onCreate and unregistered in onDestroy, so only posts made during that span move the pager.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.gyf.barlibrary.ImmersionBar
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.EventGuideMsg
import com.brilaria.sapling.ui.fragment.GuideFragment
import kotlinx.android.synthetic.main.activity_guide.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuideActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered so an EventGuideMsg posted from a page reaches onGuideClick; onDestroy pairs
        // this with unregister.
        EventBus.getDefault().register(this)

    }

    override fun getLayoutId() = R.layout.activity_guide

    override fun initView() {
        val adapter = GuidePagerAdapter(supportFragmentManager)
        vp_guide.adapter = adapter
    }

    override fun setListener() {

    }

    override fun initData() {
    }

    override fun setStateBar() {
        ImmersionBar.with(this).statusBarDarkFont(false, 1f).init()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideClick(eventGuideMsg: EventGuideMsg) {
        // Jumps to the next page with no scroll animation; on the last page (index 4) ViewPager
        // clamps the target, so the page stays the same.
        vp_guide.setCurrentItem(vp_guide.currentItem + 1, false)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private class GuidePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is held yet, so
         * each page gets a fresh GuideFragment with its index.
         */
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt("position", position)
            val fragment = GuideFragment()
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            // Fixed at five pages, indexes 0 to 4.
            return 5
        }

    }

}
