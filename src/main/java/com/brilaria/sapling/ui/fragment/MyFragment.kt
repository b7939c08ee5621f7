/*
 * Shows the user's profile header and the entries to the user's own pages. When
 * SaplingApplication.userId is set, the profile is fetched through UserInfoPresenter and cached in
 * SaplingApplication.userBean. With no userId, the header shows the 登录/注册 placeholder and no
 * request is made. Login, logout and profile-update events from EventBus reload the header, and
 * onResume redraws it from the cache. Each entry goes through open, which starts the screen only
 * when UserManager.isUserLogin returns true.
 */
package com.brilaria.sapling.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EventLoginMsg
import com.brilaria.sapling.bean.EventLogoutMsg
import com.brilaria.sapling.bean.EventUpdateUserInfoMsg
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.mvp.presenter.UserInfoPresenter
import com.brilaria.sapling.mvp.view.UserInfoView
import com.brilaria.sapling.ui.activity.BuyManagerActivity
import com.brilaria.sapling.ui.activity.ConversationListActivity
import com.brilaria.sapling.ui.activity.MyAttationActivity
import com.brilaria.sapling.ui.activity.MyEvaluateListActivity
import com.brilaria.sapling.ui.activity.MyInviteActivity
import com.brilaria.sapling.ui.activity.MyOrderActivity
import com.brilaria.sapling.ui.activity.MyProviderActivity
import com.brilaria.sapling.ui.activity.MyWalletActivity
import com.brilaria.sapling.ui.activity.QuarantineReportActivity
import com.brilaria.sapling.ui.activity.ServiceActivity
import com.brilaria.sapling.ui.activity.SettinsActivity
import com.brilaria.sapling.ui.activity.UserInfoActivity
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.UserManager
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.fragment_my.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的: the profile, loaded into SaplingApplication.userBean, and the entries to the user's own pages. Logged out,
 * every entry opens the login page.
 */
class MyFragment : BaseFragment(), UserInfoView {
    private val userInfoPresenter = UserInfoPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration spans onCreate to onDestroy, the whole life of the fragment rather than of
        // its view.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun initView() {
    }

    override fun setListener() {
        ll_my_head.setOnClickListener { open(UserInfoActivity::class.java) }
        // The extras lambda adds orderType 1 to the order list's Intent.
        tv_my_order.setOnClickListener { open(MyOrderActivity::class.java) { it.putExtra("orderType", 1) } }
        tv_my_wallet.setOnClickListener { open(MyWalletActivity::class.java) }
        tv_my_provider.setOnClickListener { open(MyProviderActivity::class.java) }
        tv_my_buy.setOnClickListener { open(BuyManagerActivity::class.java) }
        tv_my_attation.setOnClickListener { open(MyAttationActivity::class.java) }
        tv_my_invite.setOnClickListener { open(MyInviteActivity::class.java) }
        tv_my_evaluate.setOnClickListener {
            // The user's own id is sent as farmerId, so the evaluation list opens on this user.
            open(MyEvaluateListActivity::class.java) { it.putExtra("farmerId", SaplingApplication.userId) }
        }
        tv_my_report.setOnClickListener { open(QuarantineReportActivity::class.java) }
        tv_my_conversation.setOnClickListener { open(ConversationListActivity::class.java) }
        tv_my_service.setOnClickListener { open(ServiceActivity::class.java) }
        tv_my_settings.setOnClickListener { open(SettinsActivity::class.java) }
    }

    /**
     * extras runs on the new Intent through also, before startActivity, and the default lambda
     * adds nothing.
     */
    private fun open(screen: Class<*>, extras: (Intent) -> Unit = {}) {
        if (UserManager.isUserLogin(activity!!)) {
            startActivity(Intent(activity, screen).also(extras))
        }
    }

    override fun initData() {
        loadUser()
    }

    private fun loadUser() {
        // An empty userId means no session, so the header is reset to the logged-out look without
        // a request.
        if (TextUtils.isEmpty(SaplingApplication.userId)) {
            showUser(null)
        } else {
            userInfoPresenter.getUserInfo(SaplingApplication.userId)
        }
    }

    /**
     * null stands for logged out: the nickname falls back to 登录/注册, the phone row is hidden, and a
     * null image URL goes to Glide with img_default_head as the default. A non-null img is
     * appended straight after the fixed host.
     */
    private fun showUser(user: UserInfoBean?) {
        tv_my_nick.text = user?.nick ?: "登录/注册"
        tv_my_phone.text = user?.phone ?: ""
        tv_my_phone.visibility = if (user == null) View.GONE else View.VISIBLE
        GlideUtils.loadImageViewCircleImg(activity!!, user?.img?.let { "http://www.app-host.example$it" },
            iv_my_head, R.mipmap.img_default_head)
    }

    // Back from a page that changed the cached profile (UserInfoActivity writes the nickname back).
    override fun onResume() {
        super.onResume()
        // Only a cached profile is redrawn. With none, the header keeps whatever loadUser last
        // showed.
        SaplingApplication.userBean?.let { showUser(it) }
    }

    override fun onGetUserInfo(userInfoBean: UserInfoBean) {
        SaplingApplication.userBean = userInfoBean
        // The cache is written even when the view is gone, but the header is drawn only while view
        // is non-null, since the reply can arrive after the view is destroyed.
        if (view != null) showUser(userInfoBean)
    }

    override fun onFail(msg: String) {
        activity?.showToast(msg)
    }

    /**
     * Each handler ignores its payload and calls loadUser, which re-reads
     * SaplingApplication.userId, so the header follows whatever that id is when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserInfo(msg: EventUpdateUserInfoMsg) {
        loadUser()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(msg: EventLoginMsg) {
        // After a login, a set userId triggers a fresh profile request.
        loadUser()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(msg: EventLogoutMsg) {
        // After a logout, an empty userId resets the header without a request.
        loadUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate. EventBus keeps registered subscribers
        // referenced, so without this the destroyed fragment would keep receiving events.
        EventBus.getDefault().unregister(this)
    }
}
