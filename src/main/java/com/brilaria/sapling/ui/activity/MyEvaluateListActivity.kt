/*
 * Shows the evaluations a farmer has received: a rating bar, four labelled tabs with counts, and a
 * four-page pager. The tabs and pager stay in step both ways. Tapping a label calls setTab, which
 * moves the pager, and swiping fires onPageSelected, which calls setTab to update the labels. The
 * presenter fetches summary figures for farmerId and hands them to onGetEvaluateInfo, or a message
 * to onFail. Each page is an EvaluateListFragment that gets farmerId and its own index as
 * arguments.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.EvaluateInfoBean
import com.brilaria.sapling.mvp.presenter.EvaluateInfoPresenter
import com.brilaria.sapling.mvp.view.EvaluateInfoView
import com.brilaria.sapling.ui.fragment.EvaluateListFragment
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_evaluate_list.*

class MyEvaluateListActivity : BaseActivity(), EvaluateInfoView {

    private var farmerId = ""
    private val evaluateInfoPresenter = EvaluateInfoPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // farmerId is read before super.onCreate, so it is already set if the base class runs
        // initView or initData from there.
        farmerId = intent.getStringExtra("farmerId")
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        tv_title.text = "获得的评价"
        vp_evaluate_list.adapter = EvaluatePageAdapter(supportFragmentManager)
        setTab(0)
    }

    override fun setListener() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_evaluate_list_all.setOnClickListener {
            setTab(0)
        }
        tv_evaluate_list_good.setOnClickListener {
            setTab(1)
        }
        tv_evaluate_list_middle.setOnClickListener {
            setTab(2)
        }
        tv_evaluate_list_bad.setOnClickListener {
            setTab(3)
        }
        vp_evaluate_list.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setTab(position)
            }
        })
    }

    // Clears every label and then selects the one for position, so exactly one stays highlighted;
    // a position outside 0..3 leaves all four cleared.
    private fun setTab(position : Int){
        tv_evaluate_list_all.isSelected =false
        tv_evaluate_list_good.isSelected =false
        tv_evaluate_list_middle.isSelected =false
        tv_evaluate_list_bad.isSelected =false
        when(position){
            0->{
                tv_evaluate_list_all.isSelected =true
            }
            1->{
                tv_evaluate_list_good.isSelected =true
            }
            2->{
                tv_evaluate_list_middle.isSelected =true
            }
            3->{
                tv_evaluate_list_bad.isSelected =true
            }
        }
        // When this call comes from onPageSelected, the pager is already on this page, so only the
        // labels change.
        vp_evaluate_list.currentItem = position
    }

    override fun initData() {
        evaluateInfoPresenter.getEvaluateInfo(farmerId)
    }

    override fun onGetEvaluateInfo(evaluateInfoBean: EvaluateInfoBean) {
        // Each label shows its count from the summary, so the counts appear only after the
        // presenter answers.
        tv_evaluate_list_all.text = "全部(${evaluateInfoBean.total})"
        tv_evaluate_list_good.text = "好评(${evaluateInfoBean.good})"
        tv_evaluate_list_middle.text = "中评(${evaluateInfoBean.center})"
        tv_evaluate_list_bad.text = "差评(${evaluateInfoBean.bad})"
        // totalscore is shown directly as the rating-bar value.
        rb_evaluate_list.rating = evaluateInfoBean.totalscore
    }

    override fun onFail(msg: String) {
        showToast(msg)
    }

    override fun getLayoutId() = R.layout.activity_evaluate_list

    private inner class EvaluatePageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * The four pages match the four labels, and their indices follow setTab: 0 all, 1 good, 2
         * middle, 3 bad.
         */
        override fun getCount() = 4

        override fun getItem(position: Int): Fragment {
            // Each call builds a new fragment whose arguments carry farmerId and its page index,
            // so page 2 is the one shown under the middle label.
            val fragment = EvaluateListFragment()
            val bundle = Bundle()
            bundle.putString("farmerId",farmerId)
            bundle.putInt("position",position)
            fragment.arguments = bundle
            return fragment

        }
    }
}
