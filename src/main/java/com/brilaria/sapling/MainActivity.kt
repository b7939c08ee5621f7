/*
 * Hosts the app's five-tab main screen, a ViewPager of fragments kept in step with a tab bar, plus
 * a blurred overlay for publishing. Tabs 1 and 3 need a user id in SaplingApplication, and tab 2
 * opens the overlay instead of a page. Every rejected selection snaps back to currentPosition. The
 * overlay's provider button fetches the profile through UserInfoPresenter, and onGetUserInfo then
 * routes by certification state. The activity is registered on EventBus from onCreate to
 * onDestroy: login events refresh order counts or force a logout, and count results put a dot on
 * tab 1 and are re-broadcast.
 */
package com.brilaria.sapling

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.view.animation.OvershootInterpolator
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.barlibrary.ImmersionBar
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EventLoginMsg
import com.brilaria.sapling.bean.EventLogoutMsg
import com.brilaria.sapling.bean.OrderTabNumBean
import com.brilaria.sapling.bean.TabEntity
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.custom.view.publishView.PublishWindow
import com.brilaria.sapling.dialog.WaitDialog
import com.brilaria.sapling.mvp.presenter.OrderNumPresenter
import com.brilaria.sapling.mvp.presenter.UserInfoPresenter
import com.brilaria.sapling.mvp.view.OrderNumView
import com.brilaria.sapling.mvp.view.UserInfoView
import com.brilaria.sapling.ui.activity.BaseActivity
import com.brilaria.sapling.ui.activity.LoginActivity
import com.brilaria.sapling.ui.activity.PublishBuyActivity
import com.brilaria.sapling.ui.activity.PublishProviderActivity
import com.brilaria.sapling.ui.activity.UserValidateActivity
import com.brilaria.sapling.ui.fragment.HomeFragment
import com.brilaria.sapling.ui.fragment.MyFragment
import com.brilaria.sapling.ui.fragment.SaleOrderFragment
import com.brilaria.sapling.ui.fragment.ThreeFragment
import com.brilaria.sapling.utils.AppManager
import com.brilaria.sapling.utils.AppUtils
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.UserManager
import com.brilaria.sapling.utils.dp2px
import com.brilaria.sapling.utils.showToast
import eightbitlab.com.blurview.RenderScriptBlur
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), OrderNumView, UserInfoView {

    /**
     * Index of the page last really shown. Both listeners return here when a tap or swipe lands on
     * a locked tab or on the placeholder tab 2.
     */
    private var currentPosition = 0

    //发布
    private var publishWindow: PublishWindow? = null
    /**
     * The titles array sets the tab count, and the icon arrays, mFragments and mTabEntities are
     * all built by the same index, so the five must stay in the same order.
     */
    private val mTitles = arrayOf("首页", "销售订单", "发布供求", "采购订单", "我的")
    private var mFragments = ArrayList<Fragment>()

    /**
     * Slot 2 uses the same resource in both icon arrays, so selecting that tab changes no icon.
     */
    private val mIconUnselectIds = intArrayOf(
        R.mipmap.tab_main_home_unselected,
        R.mipmap.tab_main_order_unselected,
        R.mipmap.tab_main_empty,
        R.mipmap.f_3_common,
        R.mipmap.tab_main_my_unselected
    )
    private val mIconSelectIds = intArrayOf(
        R.mipmap.tab_main_home_selected,
        R.mipmap.tab_main_order_selected,
        R.mipmap.tab_main_empty,
        R.mipmap.f_3_select,
        R.mipmap.tab_main_my_selected
    )

    private val mTabEntities = ArrayList<CustomTabEntity>()

    private val orderNumPresenter = OrderNumPresenter(this)
    private var userInfoPresenter = UserInfoPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Index 2 falls to the else branch and gets its own ThreeFragment only so the pager has
        // one page per tab. That page is never left shown, because both listeners snap away from
        // it.
        for (i in 0 until mTitles.size) {
            when(i) {
                0 -> {mFragments.add(HomeFragment())}
                1 -> {mFragments.add(SaleOrderFragment())}
                3 -> {mFragments.add(ThreeFragment())}
                4 -> {mFragments.add(MyFragment())}
                else -> {mFragments.add(ThreeFragment())}
            }
            mTabEntities.add(TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]))
        }

        // mFragments and mTabEntities are filled before super.onCreate runs, so they are complete
        // before anything the base class starts.
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // After a recreation the pager shows the fragments the FragmentManager restored, so
        // mFragments takes those in place of the fresh ones.
        for (i in 0 until mFragments.size) {
            supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_main}:$i")?.let { mFragments[i] = it }
        }
        vp_main.adapter = MainFragmentAdapter(supportFragmentManager)
        tl_main.setTabData(mTabEntities)
        // A limit of 5 with 5 pages keeps every fragment alive once created, so switching tabs
        // never rebuilds a page.
        vp_main.offscreenPageLimit = mTitles.size


        setupBlurView()
    }

    /**
     * The overlay blurs rl_main_root at radius 25. It clears each frame with the window's own
     * background so blurred areas are not left transparent.
     */
    private fun setupBlurView() {
        val windowBackground = window.decorView.background
        bv_main_publish.setupWith(rl_main_root)
            .setFrameClearDrawable(windowBackground)
            .setBlurAlgorithm(RenderScriptBlur(this))
            .setBlurRadius(25f)
            .setHasFixedTransformationMatrix(true)
    }

    override fun setListener() {
        vp_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab bar and currentPosition in step with swipes, so later reverts go to the page
            // actually shown. A swipe onto the placeholder page, or onto tab 1 or 3 without a user
            // id, snaps back to currentPosition as a tap does.
            override fun onPageSelected(position: Int) {
                if (position == 2 || (TextUtils.isEmpty(SaplingApplication.userId) && (position == 1 || position == 3))) {
                    vp_main.setCurrentItem(currentPosition, false)
                    return
                }
                tl_main.setCurrentTab(position)
                currentPosition = position
                setStateBarDark()
            }
        })

        tl_main.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Without a user id, tabs 1 and 3 stay locked. The pager and the tab bar are both
                // reset to currentPosition, so neither is left on the locked tab.
                if (TextUtils.isEmpty(SaplingApplication.userId)) {
                    //未登录
                    if (position == 1 || position == 3) {
                        vp_main.setCurrentItem(currentPosition, false)
                        tl_main.setCurrentTab(currentPosition)
                        showToast(this@MainActivity, "请先进行登录")
                        val intent = Intent(this@MainActivity, LoginActivity::class.java)
                        this@MainActivity.startActivity(intent)
                        return
                    }
                }
                // Tab 2 only opens the publish overlay. The selection snaps back to currentPosition, so
                // the placeholder page is not shown from a tap.
                if (position == 2) {
                    showMoreWindow(iv_main_publish)
                    vp_main.setCurrentItem(currentPosition, false)
                    tl_main.setCurrentTab(currentPosition)
                } else {
                    // This pager move fires onPageSelected, which then updates the tab bar,
                    // currentPosition and the status bar.
                    vp_main.setCurrentItem(position, false)
                }

            }

            override fun onTabReselect(position: Int) {}
        })

        iv_main_publish.setOnClickListener {
            showMoreWindow(iv_main_publish)
        }

        tv_publish_close.setOnClickListener {
            startPublishOutAnim()
        }

        // The overlay closes before the login check, so a user who is not logged in still sees it
        // collapse.
        tv_publish_buy.setOnClickListener {
            startPublishOutAnim()

            if (UserManager.isUserLogin(this@MainActivity)) {
                val intent = Intent(this@MainActivity, PublishBuyActivity::class.java)
                startActivity(intent)
            }

        }

        // The wait dialog stays up until the profile request ends in onGetUserInfo or onFail, and
        // both of them dismiss it.
        tv_publish_provider.setOnClickListener {
            startPublishOutAnim()

            if (UserManager.isUserLogin(this@MainActivity)) {
                // A new WaitDialog replaces loadDialog on each tap, so the isShowing check only
                // guards this new instance.
                loadDialog = WaitDialog(this@MainActivity)
                if (loadDialog != null && !loadDialog!!.isShowing) {
                    loadDialog!!.show()
                }
                userInfoPresenter.getUserInfo(SaplingApplication.userId)
            }

        }

        bv_main_publish.setOnClickListener {
            startPublishOutAnim()
        }
    }

    /**
     * Receives the result of the profile request made from the provider button.
     */
    override fun onGetUserInfo(userInfoBean: UserInfoBean) {
        if (loadDialog != null && loadDialog!!.isShowing) {
            loadDialog!!.dismiss()
        }
        // The fresh profile is stored first, then the decision reads SaplingApplication.userBean.
        // farauth 1 opens publishing, 0 means pending review, and 2 means rejected. Anything else
        // falls to the last branch, including flage == 0.
        SaplingApplication.userBean = userInfoBean
        if (SaplingApplication.userBean?.flage != 0 && SaplingApplication.userBean?.farauth == 1) {
            val intent = Intent(this, PublishProviderActivity::class.java)
            startActivity(intent)
        } else if (SaplingApplication.userBean?.flage != 0 && SaplingApplication.userBean?.farauth == 0) {
            showToast(this@MainActivity, "种植户认证审核中，我们回尽快为您审核!")
        } else if (SaplingApplication.userBean?.flage != 0 && SaplingApplication.userBean?.farauth == 2) {
            showToast(this@MainActivity, "种植户认证失败，请重新认证")
            val intent = Intent(this@MainActivity, UserValidateActivity::class.java)
            startActivity(intent)
        } else {
            showToast(this@MainActivity, "请先进行种植户认证")
            val intent = Intent(this@MainActivity, UserValidateActivity::class.java)
            startActivity(intent)
        }
    }

    override fun initData() {
        getMsg()
    }

    /**
     * Order counts are only requested when a user id is set. The result comes back in
     * onGetOrderNum, and a failure goes to onFail.
     */
    fun getMsg() {
        if (!TextUtils.isEmpty(SaplingApplication.userId)) {
            orderNumPresenter.getOrderNum(0)
        }
    }

    /**
     * Shows the blur overlay first so the buttons are visible while they grow out of it.
     */
    private fun showMoreWindow(v: View) {
        bv_main_publish.visibility = View.VISIBLE
        startPublishInAnim()

    }

    /**
     * The buy button moves 100dp up and to the left while growing from scale 0 to 1. The provider
     * button does the same toward the upper right, starting 200ms later. At 300ms each, the pair
     * takes 500ms, and OvershootInterpolator lets each button pass its end point slightly before
     * settling.
     */
    private fun startPublishInAnim() {
        val offsetX = dp2px(this, 100).toFloat()
        val offsetY = dp2px(this, 100).toFloat()

        val buyTranslationX = ObjectAnimator.ofFloat(tv_publish_buy, "translationX", 0.0f, -offsetX)
        val buyTranslationY = ObjectAnimator.ofFloat(tv_publish_buy, "translationY", 0.0f, -offsetY)
        val buyScaleX = ObjectAnimator.ofFloat(tv_publish_buy, "scaleX", 0.0f, 1.0f)
        val buyScaleY = ObjectAnimator.ofFloat(tv_publish_buy, "scaleY", 0.0f, 1.0f)

        val buyAnimatorSet = AnimatorSet().apply {
            play(buyTranslationX).with(buyTranslationY).with(buyScaleX).with(buyScaleY)
            duration = 300
            interpolator = OvershootInterpolator()
            start()
        }

        val providerTranslationX = ObjectAnimator.ofFloat(tv_publish_provider, "translationX", 0.0f, offsetX)
        val providerTranslationY = ObjectAnimator.ofFloat(tv_publish_provider, "translationY", -0.0f, -offsetY)
        val providerScaleX = ObjectAnimator.ofFloat(tv_publish_provider, "scaleX", 0.0f, 1.0f)
        val providerScaleY = ObjectAnimator.ofFloat(tv_publish_provider, "scaleY", 0.0f, 1.0f)

        val providerAnimatorSet = AnimatorSet().apply {
            play(providerTranslationX).with(providerTranslationY).with(providerScaleX).with(providerScaleY)
            startDelay = 200
            duration = 300
            interpolator = OvershootInterpolator()
            start()
        }

        providerAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })

    }

    /**
     * Runs the open motion in reverse with no overshoot: each button returns to offset 0 and
     * shrinks to scale 0.
     */
    private fun startPublishOutAnim() {
        val offsetX = dp2px(this, 100).toFloat()
        val offsetY = dp2px(this, 100).toFloat()

        val buyTranslationX = ObjectAnimator.ofFloat(tv_publish_buy, "translationX", -offsetX, 0.0f)
        val buyTranslationY = ObjectAnimator.ofFloat(tv_publish_buy, "translationY", -offsetY, 0.0f)
        val buyScaleX = ObjectAnimator.ofFloat(tv_publish_buy, "scaleX", 1.0f, 0.0f)
        val buyScaleY = ObjectAnimator.ofFloat(tv_publish_buy, "scaleY", 1.0f, 0.0f)

        val buyAnimatorSet = AnimatorSet().apply {
            play(buyTranslationX).with(buyTranslationY).with(buyScaleX).with(buyScaleY)
            duration = 300
            start()
        }

        val providerTranslationX = ObjectAnimator.ofFloat(tv_publish_provider, "translationX", offsetX, 0.0f)
        val providerTranslationY = ObjectAnimator.ofFloat(tv_publish_provider, "translationY", -offsetY, 0.0f)
        val providerScaleX = ObjectAnimator.ofFloat(tv_publish_provider, "scaleX", 1.0f, 0.0f)
        val providerScaleY = ObjectAnimator.ofFloat(tv_publish_provider, "scaleY", 1.0f, 0.0f)

        val providerAnimatorSet = AnimatorSet().apply {
            play(providerTranslationX).with(providerTranslationY).with(providerScaleX).with(providerScaleY)
            startDelay = 200
            duration = 300
            start()
        }
        // The provider set ends last, 200ms delay plus 300ms, at 500ms. Hiding the overlay only on
        // its end lets both buttons finish shrinking before bv_main_publish goes GONE.
        providerAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                bv_main_publish.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
    }

    /**
     * Returns the stored instances instead of creating new ones, so mFragments, including entries
     * swapped in by initView after a recreation, is the only source of pages.
     */
    inner class MainFragmentAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }

    /**
     * An incoming intent can pick a page through the "position" extra, which defaults to 0. If the
     * page changes, onPageSelected still applies the login and placeholder rules, so a locked or
     * placeholder position snaps back to currentPosition.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra("flag")) {
            if (intent.getIntExtra(
                    "flag",
                    0
                ) == 1
            ) {
            }
        }
        val position = intent.getIntExtra("position", 0)
        vp_main.setCurrentItem(position, false)
    }

    /**
     * Clears the stored session before the dialog appears. It empties userId, writes "" to
     * "cureent_uid" in the "shared_data" preferences and nulls userBean. It then posts
     * EventLogoutMsg, which this activity receives itself in onLogout.
     */
    private fun showTicktDialog() {
        SaplingApplication.userId = ""
        val settings =
            AppUtils.getApplicationContext().getSharedPreferences("shared_data", Context.MODE_PRIVATE)
        settings.edit().putString("cureent_uid", "").commit()
        settings.edit().putString("cureent_uid", "").apply()
        SaplingApplication.userBean = null
        EventBus.getDefault().post(EventLogoutMsg())

        DialogManager.showOneBtnDialog(this, "账号在其他设备上登录", object : DialogManager.OnTipsDialogBtnClickListener {
            // Confirming only opens the login screen, because the session was already cleared
            // above.
            override fun onConfirm() {
                val intent = Intent(this@MainActivity, LoginActivity::class.java)
                this@MainActivity.startActivity(intent)
            }

            override fun onCancle() {
                SaplingApplication.userId = ""
                SaplingApplication.userBean = null
                EventBus.getDefault().post(EventLogoutMsg())
            }

            override fun onDismiss() {

            }
        })

    }

    override fun setStateBar() {
        setStateBarDark()
    }

    /**
     * Runs on every accepted page change, so each page is shown with dark status-bar text over
     * content that draws behind the bar.
     */
    private fun setStateBarDark() {
        ImmersionBar.with(this).fitsSystemWindows(false)
            .statusBarDarkFont(true, 1.0f).init()
    }

    private fun setStateBarWhite() {
        ImmersionBar.with(this).fitsSystemWindows(true).navigationBarAlpha(0.0f)
            .statusBarDarkFont(false, 1.0f).init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Re-posts the counts on EventBus for any other subscribers. Tab 1 shows a dot, with no
     * number, only when the total is above zero.
     */
    override fun onGetOrderNum(orderTabNumBean: OrderTabNumBean) {
        EventBus.getDefault().post(orderTabNumBean)
        if (orderTabNumBean.all > 0) {
            tl_main.getMsgView(1)
            tl_main.setMsgMargin(1, -9f, 5f)
            tl_main.showDot(1)
        } else {
            tl_main.hideMsg(1)
        }
    }

    override fun onFail(msg: String) {
        if (loadDialog != null && loadDialog!!.isShowing) {
            loadDialog!!.dismiss()
        }
    }

    /**
     * Type 0 refreshes order counts. Type 1 finishes every stacked activity other than
     * MainActivity, returns the tab bar and pager to tab 0, and shows the forced-logout dialog.
     * Any other type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(eventLoginMsg: EventLoginMsg) {
        if (eventLoginMsg.type == 0) {
            getMsg()
        } else if (eventLoginMsg.type == 1) {
            for (i in 0 until AppManager.activityStack.size) {
                if (AppManager.activityStack.get(i) !is MainActivity) {
                    AppManager.activityStack.get(i).finish()
                }
            }
            // The tab bar, currentPosition and pager are all set to 0 together, so later
            // snap-backs target the home page and not a tab that now needs login.
            tl_main.currentTab = 0
            currentPosition = 0
            vp_main.setCurrentItem(currentPosition, false)
            showTicktDialog()
        }
    }

    /**
     * Clears the tab-1 dot and posts a default-constructed OrderTabNumBean, so subscribers to the
     * counts receive a fresh bean after logout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onLogout(eventLogoutMsg: EventLogoutMsg) {
        tl_main.hideMsg(1)
        EventBus.getDefault().post(OrderTabNumBean())
    }


    /**
     * Assumes index 3 holds a ThreeFragment, as onCreate builds it. After a recreation, initView
     * may put the restored fragment in that slot, and the cast applies to that one instead.
     */
    fun getOrderNum() {
        (mFragments.get(3) as ThreeFragment).getOrderNum()
    }
}
