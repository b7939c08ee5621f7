/*
 * Shows three verification pages in a swipeable pager with a row of three tab images above it:
 * page 0 is the plant page, 1 the company page and 2 the user page. The pager adapter builds each
 * fragment the first time it is asked for and keeps it in a field of the activity. Tapping a tab
 * jumps the pager to its page. Every page change, whether from a tap or a swipe, reaches selectTab
 * through the page change listener, which marks only the matching tab as selected.
 */
package com.brilaria.sapling.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

import com.brilaria.sapling.R
import com.brilaria.sapling.ui.fragment.CompanyValidateFragment
import com.brilaria.sapling.ui.fragment.PlantValidateFragment
import com.brilaria.sapling.ui.fragment.UserValidateFragment
import kotlinx.android.synthetic.main.activity_user_validate.*

//信息认证
class UserValidateActivity : BaseActivity()
{
    override fun getLayoutId(): Int =R.layout.activity_user_validate
    private var type = 0
    private var plantValidateFragment: PlantValidateFragment? = null
    private var companyValidateFragment: CompanyValidateFragment? = null
    private var userValidateFragment: UserValidateFragment? = null
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

    }

    override fun initView()
    {
        tv_title.text = "信息认证"
        nsvp_user_validate.adapter = UserValidatePagerAdapter(supportFragmentManager)
        // The first tab is marked here directly, because the plant page is shown at start and no
        // page-selected event is relied on to mark it.
        selectTab(0)
        nsvp_user_validate.currentItem = 0

    }

    override fun setListener()
    {
        iv_back.setOnClickListener {
            finish()
        }
        // This listener keeps the tab row in step with swipes as well as with tab taps, since both
        // end in onPageSelected.
        nsvp_user_validate.addOnPageChangeListener(object : ViewPager.OnPageChangeListener
        {
            override fun onPageScrollStateChanged(state: Int)
            {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
            {

            }

            override fun onPageSelected(position: Int)
            {
                selectTab(position)
            }

        })
        iv_user_validate_tab_validate_company.setOnClickListener {
            // The jump is made without a scroll animation, and the tab highlight still changes
            // through onPageSelected.
            nsvp_user_validate.setCurrentItem(1, false)

        }
        iv_user_validate_tab_validate_plant.setOnClickListener {
            nsvp_user_validate.setCurrentItem(0, false)
        }
        iv_user_validate_tab_validate_user.setOnClickListener {
            nsvp_user_validate.setCurrentItem(2, false)
        }
    }

    override fun initData()
    {

    }

    private fun selectTab(position: Int)
    {
        // For each of the three valid positions exactly one tab is left selected, and any other
        // position changes nothing.
        when (position)
        {
            2 ->
            {
                iv_user_validate_tab_validate_user.isSelected = true
                iv_user_validate_tab_validate_company.isSelected = false
                iv_user_validate_tab_validate_plant.isSelected = false
            }
            1 ->
            {
                iv_user_validate_tab_validate_company.isSelected = true
                iv_user_validate_tab_validate_user.isSelected = false
                iv_user_validate_tab_validate_plant.isSelected = false
            }

            0 ->
            {
                iv_user_validate_tab_validate_plant.isSelected = true
                iv_user_validate_tab_validate_user.isSelected = false
                iv_user_validate_tab_validate_company.isSelected = false
            }
        }
    }

    private inner class UserValidatePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm)
    {
        /**
         * The count is fixed at three pages, matching the three cases in getItem and in selectTab.
         */
        override fun getCount(): Int =3

        override fun getItem(position: Int): Fragment
        {
            // Each page's fragment is created once and cached in the activity field, so repeated
            // requests for the same position return the same instance.
            when (position)
            {
                2 ->
                {
                    if (userValidateFragment == null)
                    {
                        userValidateFragment = UserValidateFragment()
                    }
                    return userValidateFragment!!
                }
                1 ->
                {
                    if (companyValidateFragment == null)
                    {
                        companyValidateFragment = CompanyValidateFragment()
                    }
                    return companyValidateFragment!!
                }
                0 ->
                {
                    if (plantValidateFragment == null)
                    {
                        plantValidateFragment = PlantValidateFragment()
                    }
                    return plantValidateFragment!!
                }
            }
            // This line is reached only for a position other than 0, 1 or 2, which the pager does
            // not request while getCount returns 3.
            return plantValidateFragment!!
        }

    }
}
