/*
 * Shows the reviews for the farmer given by the "farmerId" extra. There are four tabs (all, good,
 * middle, bad) over a four-page ViewPager with one EvaluateListFragment per page. initData asks
 * EvaluateInfoPresenter for the summary, and onGetEvaluateInfo writes the counts into the tab
 * labels and the overall score into the rating bar. setTab keeps the tab highlight and the pager
 * page in step, whether the change starts from a tab tap or from a swipe.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.ImageButton
import android.widget.TextView
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EvaluateInfoBean
import com.brilaria.sapling.mvp.presenter.EvaluateInfoPresenter
import com.brilaria.sapling.mvp.view.EvaluateInfoView
import com.brilaria.sapling.ui.fragment.EvaluateListFragment
import com.brilaria.sapling.utils.showToast
import com.willy.ratingbar.BaseRatingBar

class EvaluateListActivity : BaseActivity(), EvaluateInfoView {

    /**
     * Read from the intent before super.onCreate. It drives the title, the summary request and
     * every page's fragment arguments.
     */
    private var farmerId: String = ""
    private var evaluateInfoPresenter: EvaluateInfoPresenter = EvaluateInfoPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        farmerId = intent.getStringExtra("farmerId")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_evaluate_list
    }

    override fun initData() {
        // Only the summary counts and score are fetched here. Each page fragment receives farmerId
        // and its position to load its own list.
        evaluateInfoPresenter.getEvaluateInfo(farmerId)
    }

    override fun initView() {

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        //标题
        if (SaplingApplication.userId == farmerId) {
            tvTitle.text = "我的评价"
        } else {
            tvTitle.text = "获得的评价"
        }

        //设置viewPager
        val vpEvaluateList = findViewById<ViewPager>(R.id.vp_evaluate_list)
        vpEvaluateList.adapter = EvaluatePageAdapter(supportFragmentManager)

        // Starts on the "all" tab with its label highlighted.
        setTab(0)

    }

    override fun setListener() {
        //返回
        val ivBack = findViewById<ImageButton>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }

        //全部
        val tvEvaluateListAll = findViewById<TextView>(R.id.tv_evaluate_list_all)
        tvEvaluateListAll.setOnClickListener {
            setTab(0)
        }

        //好评
        val tvEvaluateListGood = findViewById<TextView>(R.id.tv_evaluate_list_good)
        tvEvaluateListGood.setOnClickListener {
            setTab(1)
        }

        //中评
        val tvEvaluateListMiddle = findViewById<TextView>(R.id.tv_evaluate_list_middle)
        tvEvaluateListMiddle.setOnClickListener {
            setTab(2)
        }

        //差评
        val tvEvaluateListBad = findViewById<TextView>(R.id.tv_evaluate_list_bad)
        tvEvaluateListBad.setOnClickListener {
            setTab(3)
        }

        val vpEvaluateList = findViewById<ViewPager>(R.id.vp_evaluate_list)
        // A swipe calls setTab with the new page. setTab then sets currentItem to the page already
        // showing, which does not fire onPageSelected again, so the two cannot loop.
        vpEvaluateList.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                setTab(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * All four labels are cleared first so that exactly one stays selected for positions 0 to 3.
     * Any other position leaves none selected, and the ViewPager clamps the index to the range 0
     * to 3.
     */
    private fun setTab(position: Int) {
        //设置textView
        findViewById<TextView>(R.id.tv_evaluate_list_all).isSelected = false
        findViewById<TextView>(R.id.tv_evaluate_list_good).isSelected = false
        findViewById<TextView>(R.id.tv_evaluate_list_middle).isSelected = false
        findViewById<TextView>(R.id.tv_evaluate_list_bad).isSelected = false
        when (position) {
            0 -> {
                val tvEvaluateListAll = findViewById<TextView>(R.id.tv_evaluate_list_all)
                tvEvaluateListAll.isSelected = true
            }
            1 -> {
                val tvEvaluateListGood = findViewById<TextView>(R.id.tv_evaluate_list_good)
                tvEvaluateListGood.isSelected = true
            }
            2 -> {
                val tvEvaluateListMiddle = findViewById<TextView>(R.id.tv_evaluate_list_middle)
                tvEvaluateListMiddle.isSelected = true
            }
            3 -> {
                val tvEvaluateListBad = findViewById<TextView>(R.id.tv_evaluate_list_bad)
                tvEvaluateListBad.isSelected = true
            }
            else -> {}
        }

        val vpEvaluateList = findViewById<ViewPager>(R.id.vp_evaluate_list)
        vpEvaluateList.currentItem = position
    }

    override fun onGetEvaluateInfo(evaluateInfoBean: EvaluateInfoBean) {
        //设置标签
        val tvEvaluateListAll = findViewById<TextView>(R.id.tv_evaluate_list_all)
        // For example, total=12 gives the label "全部(12)".
        tvEvaluateListAll.text = "全部(" + evaluateInfoBean.total + ")"
        val tvEvaluateListGood = findViewById<TextView>(R.id.tv_evaluate_list_good)
        tvEvaluateListGood.text = "好评(" + evaluateInfoBean.good + ")"
        val tvEvaluateListMiddle = findViewById<TextView>(R.id.tv_evaluate_list_middle)
        tvEvaluateListMiddle.text = "中评(" + evaluateInfoBean.center + ")"
        val tvEvaluateListBad = findViewById<TextView>(R.id.tv_evaluate_list_bad)
        tvEvaluateListBad.text = "差评(" + evaluateInfoBean.bad + ")"

        //设置ratingBar
        val rbEvaluateList = findViewById<BaseRatingBar>(R.id.rb_evaluate_list)
        // totalscore sets the bar directly, so a fractional score displays as a partial star if
        // the bar allows it.
        rbEvaluateList.rating = evaluateInfoBean.totalscore

    }

    override fun onFail(msg: String) {
        showToast(this, msg)
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page has no fragment yet. Each page is built
     * once with farmerId and its position, which the fragment can use as the review filter.
     */
    private inner class EvaluatePageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val evaluateListFragment = EvaluateListFragment()
            val bundle = Bundle()
            bundle.putString("farmerId", farmerId)
            bundle.putInt("position", position)
            evaluateListFragment.arguments = bundle
            return evaluateListFragment
        }

        override fun getCount(): Int {
            // Four pages, one for each tab index passed to setTab.
            return 4
        }
    }
}
