/*
 * Logs a user in by phone and password or through WeChat, then records the session. Phone login
 * checks the fields and calls LoginPresenter.login with type 0. WeChat login first requests
 * runtime permissions, then fetches the WeChat profile through UMShareAPI, then calls login with
 * type 1 and the profile's uid, name and icon. For WeChat, onLogin loads the user's info and sends
 * an account without a phone to BoudingPhoneActivity, whose result (request code 100) loads the
 * info again. Each successful path stores SaplingApplication.userId, connects RongIMManager, sets
 * the JPush alias, posts EventLoginMsg and finishes.
 */
package com.brilaria.sapling.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.gyf.barlibrary.ImmersionBar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.brilaria.sapling.R
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.EventLoginMsg
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.dialog.WaitDialog
import com.brilaria.sapling.mvp.presenter.LoginPresenter
import com.brilaria.sapling.mvp.presenter.UserInfoPresenter
import com.brilaria.sapling.mvp.view.LoginView
import com.brilaria.sapling.mvp.view.UserInfoView
import com.brilaria.sapling.utils.checkPhone
import com.brilaria.sapling.utils.checkPwd
import com.brilaria.sapling.utils.showToast
import com.brilaria.sapling.utils.RongIMManager
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录界面
 */

class LoginActivity : BaseActivity(), LoginView {
    //登录的方式  0是电话  1是微信
    private var loginType = 0
    /**
     * Holds the last bean passed to onLogin; the phone branch reads its token from here.
     */
    private var userInfoBean: UserInfoBean? = null
    /**
     * Built with this activity as its LoginView, so login results come back through onLogin and
     * onFail.
     */
    private var loginPresenter: LoginPresenter = LoginPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets an EventLoginMsg posted on the default bus close this screen through
        // onLoginSuccess; onDestroy unregisters.
        EventBus.getDefault().register(this)

    }

    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {
    }

    override fun initData() {

    }


    override fun setListener() {

        btn_login_login.setOnClickListener {
            if (validateData()) {
                // Type 0 makes onLogin take the direct-finish branch; the three empty strings fill
                // the WeChat-only parameters.
                loginType = 0
                loginPresenter.login(0, "", "", "", et_login_phone.text.toString().trim(), et_login_code.text.toString().trim())
            }
        }
        tv_login_forget_pwd.setOnClickListener {
            startActivity(Intent(this, PwdForgetActivity::class.java))
        }
        tv_login_register.setOnClickListener {
            startActivity(Intent(this, RegistActivity::class.java))
        }
        //微信登录
        iv_login_wx.setOnClickListener {
            // Set before the WeChat flow so onLogin later checks whether the account has a phone
            // bound.
            loginType = 1
            loginThird()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs only the two phone checks that validateData starts with, with the same toasts.
     */
    private fun validatePhone(): Boolean {
        if (TextUtils.isEmpty(et_login_phone.text.toString().trim())) {
            showToast("请输入手机号")
            return false
        } else if (!et_login_phone.text.toString().trim().checkPhone()) {
            showToast("请输入正确的手机号")
            return false
        }
        return true
    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast and returns false,
     * so no request is sent; e.g. a valid phone with an empty password stops at the third check.
     */
    private fun validateData(): Boolean {
        if (TextUtils.isEmpty(et_login_phone.text.toString().trim())) {
            showToast("请输入手机号")
            return false
        } else if (!et_login_phone.text.toString().trim().checkPhone()) {
            showToast("请输入正确的手机号")
            return false
        } else if (TextUtils.isEmpty(et_login_code.text.toString().trim())) {
            showToast("请输入密码")
            return false
        } else if (!et_login_code.text.toString().trim().checkPwd()) {
            showToast("请输入6-16位密码")
            return false
        }
        return true
    }

    override fun setStateBar() {
        ImmersionBar.with(this).statusBarDarkFont(false, 1f).init()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //绑定手机号后返回
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            loadDialog = WaitDialog(this)
            if (loadDialog != null && !loadDialog!!.isShowing)
                loadDialog!!.show()
            val userInfoPresenter = UserInfoPresenter(object : UserInfoView {
                override fun onGetUserInfo(userInfoBean: UserInfoBean) {
                    if (loadDialog != null && loadDialog!!.isShowing)
                        loadDialog!!.dismiss()
                    val userId = userInfoBean.uid
                    SaplingApplication.userId = userId
                    RongIMManager.connect(userInfoBean.token!!)
                    JPushInterface.setAlias(application, 1, SaplingApplication.userId)
                    EventBus.getDefault().post(EventLoginMsg())
                    finish()
                }

                override fun onFail(msg: String) {
                    if (loadDialog != null && loadDialog!!.isShowing)
                        loadDialog!!.dismiss()

                }
            })
            // Loads info for the id that the binding screen returns in its "id" extra, not the id
            // cached in onLogin.
            userInfoPresenter.getUserInfo(data!!.getStringExtra("id"))

        }

    }

    override fun onLogin(userinfoBean: UserInfoBean) {
        userInfoBean = userinfoBean
        // Closes any dialog still showing before this branch opens its own.
        if (loadDialog != null && loadDialog!!.isShowing)
            loadDialog!!.dismiss()
        // Kept as a string because it serves both as the Intent extra and as the key for
        // getUserInfo.
        val cacheUserId = userinfoBean.uid.toString()
        if (loginType == 1) {
            // A new dialog stays up while the WeChat account's info loads; both callbacks dismiss
            // it.
            loadDialog = WaitDialog(this)
            if (loadDialog != null && !loadDialog!!.isShowing)
                loadDialog!!.show()
            val presenter = UserInfoPresenter(object : UserInfoView {
                override fun onGetUserInfo(bean: UserInfoBean) {
                    if (loadDialog != null && loadDialog!!.isShowing)
                        loadDialog!!.dismiss()
                    // An empty phone means the WeChat account has no phone bound yet, so login
                    // goes through binding first.
                    if (TextUtils.isEmpty(bean.phone)) {
                        showToast("请先绑定手机号")
                        val intent = Intent(this@LoginActivity, BoudingPhoneActivity::class.java)
                        intent.putExtra("id", cacheUserId)
                        // The result comes back in onActivityResult under code 100.
                        startActivityForResult(intent, 100)
                    } else {
                        showToast("登录成功")
                        SaplingApplication.userId = userinfoBean.uid.toString()
                        RongIMManager.connect(userinfoBean.token)
                        JPushInterface.setAlias(application, 1, SaplingApplication.userId)
                        EventBus.getDefault().post(EventLoginMsg())
                        finish()
                    }

                }

                override fun onFail(msg: String) {
                    if (loadDialog != null && loadDialog!!.isShowing)
                        loadDialog!!.dismiss()

                }

            })
            presenter.getUserInfo(cacheUserId)

        } else {
            showToast("登录成功")
            SaplingApplication.userId = userinfoBean.uid.toString()
            // Reads the token through the field set above, which holds the same bean as
            // userinfoBean.
            RongIMManager.connect(userInfoBean!!.token)
            JPushInterface.setAlias(this, 1, SaplingApplication.userId)
            EventBus.getDefault().post(EventLoginMsg())
            finish()
        }
    }

    /**
     * Closes the wait dialog and shows the presenter's message.
     */
    override fun onFail(msg: String) {
        if (loadDialog != null && loadDialog!!.isShowing)
            loadDialog!!.dismiss()
        showToast(msg)
    }


    fun loginThird() {
        val rxPermissions = RxPermissions(this)
        // RxPermissions emits one boolean that is true only when all six permissions are granted,
        // so denying any one stops WeChat login.
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS)
                .subscribe { granted ->
                    if (granted) {
                        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, LoginUMAuthListener())
                    } else {
                        showToast("请允许相应的权限")
                    }
                }
    }

    private inner class LoginUMAuthListener : UMAuthListener {
        override fun onComplete(platform: SHARE_MEDIA?, action: Int, map: Map<String, String>?) {
            // The dialog is dismissed later by onLogin or onFail once the presenter answers.
            loadDialog = WaitDialog(this@LoginActivity)
            if (loadDialog != null && !loadDialog!!.isShowing) {
                loadDialog!!.show()
            }
            var openId = ""
            var nickname = ""
            var iconurl = ""
            // Only the uid, name and iconurl keys are used; if the map is null or lacks a key,
            // that value stays an empty string and login is still called.
            map?.run {
                entries.forEach {
                    Log.i("aaaaaaaa", it.key)
                    if (it.key == "uid") {
                        openId = it.value
                    }
                    if (it.key == "name") {
                        nickname = it.value
                    }
                    if (it.key == "iconurl") {
                        iconurl = it.value
                    }
                }
            }
            // Type 1 sends the WeChat uid as the open id and leaves the phone and password blank.
            loginPresenter.login(1, openId, iconurl, nickname, "", "")
            Log.i("aaaaaaaononComplete", action.toString())
        }

        /**
         * Cancel, error and start are only logged; no dialog is opened in these cases, so none
         * needs closing.
         */
        override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            Log.i("aaaaaaaonCancel", action.toString())
        }

        override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
            Log.i("aaaaaaaonError", t?.message)
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            Log.i("aaaaaaaonStart", platform.toString())
        }
    }

    /**
     * Finishes on any EventLoginMsg on the bus while registered, including the ones this activity
     * posts itself before calling finish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(eventLoginMsg: EventLoginMsg) {
        finish()
    }
}
