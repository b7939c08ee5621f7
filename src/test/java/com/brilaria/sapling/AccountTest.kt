/*
 * Robolectric tests that drive the account screens against the test server and check the toasts,
 * dialogs, started screens and records that follow. Screens are found by their visible text, and
 * the server's records are read or changed directly through store. The login state lives in the
 * static fields of SaplingApplication: userBean is cleared before each test, and main sets userId.
 * A verification code must be requested through code before it is typed, because code waits for
 * the screen to receive it.
 */
package com.brilaria.sapling

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.widget.CheckBox
import android.view.View
import android.widget.TextView
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.mvp.presenter.LoginPresenter
import com.brilaria.sapling.mvp.view.LoginView
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.*
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import server.Store

/** Log in (phone, WeChat), register, passwords, phone change, chosen and forced log out. */
@RunWith(SaplingTestRunner::class)
class AccountTest {
    /**
     * The server's records, found by table, key and value. Tests read them to check the outcome
     * and edit them to change data behind the app.
     */
    private val store = SaplingTestRunner.server.store
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun loggedOut() {
        // Clears any profile left by an earlier test. userId is set by main, or is left for the
        // login screens to set.
        SaplingApplication.userBean = null
    }

    /**
     * Sets userId before MainActivity is created, so the screen starts logged in as uid. For a
     * non-empty uid it waits until the profile has loaded; with the default empty uid it starts
     * logged out and returns at once.
     */
    private fun main(uid: String = ""): MainActivity {
        SaplingApplication.userId = uid
        val main = Screens.start<MainActivity>(Intent(app, MainActivity::class.java))
        if (uid.isNotEmpty()) waitUntil { SaplingApplication.userBean != null }
        return main
    }

    /**
     * reified lets start<LoginActivity>() build its intent from the type argument alone.
     */
    private inline fun <reified T : Activity> start(): T = Screens.start(Intent(app, T::class.java))

    /** Taps "获取验证码" and returns the code the stand-in made for phone, once the screen has it too. */
    private fun code(a: Activity, phone: String): String {
        Screens.tap(a, "获取验证码")
        // Reads the screen's private codeBean field by reflection, so each screen passed in must
        // declare a field with that exact name.
        waitUntil { a.javaClass.getDeclaredField("codeBean").also { it.isAccessible = true }.get(a) != null }
        return Store.text(store.find("codes", "phone", phone), "code")
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
    }

    /**
     * One text field of the user record whose uid matches.
     */
    private fun user(uid: String, key: String) = Store.text(store.find("users", "uid", uid), key)

    private fun logIn(login: LoginActivity, phone: String, pwd: String) {
        fill(login, R.id.et_login_phone to phone, R.id.et_login_code to pwd)
        // A successful login shows "登录成功" and closes the login screen.
        toast(login, "登录", "登录成功")
        assertTrue(login.isFinishing)
    }

    @Test
    fun logInFromMyTabStartsTheSessionAndOpensTheLockedTabs() {
        val main = main()
        Screens.tap(main, "我的")
        logIn(open(main, "登录/注册"), "13800000001", "123456")
        // Phone 13800000001 belongs to uid "1", whose nickname is then expected on the My tab.
        assertEquals("1", SaplingApplication.userId)
        waitUntil { main.findViewById<TextView>(R.id.tv_my_nick).text == "青山苗圃" }
        assertEquals("13800000001", SaplingApplication.userBean!!.phone)
        Screens.tap(main, "销售订单")
        // Logged in, "销售订单" moves the pager to page 1. The log-out test checks that the same tap
        // is refused once logged out.
        assertEquals(1, main.findViewById<ViewPager>(R.id.vp_main).currentItem)
    }

    @Test
    fun logInChecksItsInputAndShowsTheServersMessage() {
        val login = start<LoginActivity>()
        // Each triple holds a phone, a password and the expected toast: an empty phone, a phone
        // that is too short, a 3-character password, then a wrong password rejected by the server.
        for ((phone, pwd, msg) in listOf(Triple("", "123456", "请输入手机号"), Triple("1380000", "123456", "请输入正确的手机号"),
                Triple("13800000001", "123", "请输入6-16位密码"), Triple("13800000001", "654321", "密码错误"))) {
            fill(login, R.id.et_login_phone to phone, R.id.et_login_code to pwd)
            toast(login, "登录", msg)
        }
        // No attempt sets a user id.
        assertEquals("", SaplingApplication.userId)
    }

    @Test
    fun thePublishGateDecidesOnTheFreshProfile() {
        val main = main("2")
        // The planter validation is approved on the stand-in after the profile was loaded.
        store.find("users", "uid", "2").apply { addProperty("flage", 3); addProperty("farauth", 1) }
        Screens.tap(main, "发布供求")
        Screens.tap(main, "发布供应")
        Screens.awaitScreen(main)
        // PublishProviderActivity opens even though the profile loaded at start predates the
        // change, so the gate decides on a profile fetched when publishing.
        assertEquals(PublishProviderActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun weChatIsNotInstalledAndAPhonelessWeChatAccountBindsAPhone() {
        shadowOf(app).grantPermissions(*arrayOf("WRITE_EXTERNAL_STORAGE", "ACCESS_FINE_LOCATION", "CALL_PHONE",
            "READ_PHONE_STATE", "READ_EXTERNAL_STORAGE", "GET_ACCOUNTS").map { "android.permission.$it" }.toTypedArray())
        val login = start<LoginActivity>()
        Screens.tap(login, "微信登录")
        // A missing WeChat app shows up as the last log under this tag, and nobody is logged in.
        assertEquals("微信未安装", ShadowLog.getLogsForTag("aaaaaaaonError").last().msg)
        assertEquals("", SaplingApplication.userId)

        // The account a first WeChat login makes on the stand-in has no phone; LoginActivity then asks for one.
        var wx: UserInfoBean? = null
        LoginPresenter(object : LoginView {
            override fun onLogin(userInfoBean: UserInfoBean) { wx = userInfoBean }
            override fun onFail(msg: String) {}
        }).login(1, "wx-openid", "", "小绿", "", "")
        waitUntil { wx != null }
        val uid = wx!!.uid
        val request = Intent(login, BoudingPhoneActivity::class.java).putExtra("id", uid)
        // Starts the bind screen the way LoginActivity does, with the uid in "id" and request code
        // 100.
        login.startActivityForResult(request, 100)
        val bind = Screens.next<BoudingPhoneActivity>(login)
        fill(bind, R.id.et_phone_binding_phone to "13900000009", R.id.et_phone_binding_code to "000000")
        // A code typed before any was requested is refused.
        toast(bind, "绑定", "验证码不正确")
        fill(bind, R.id.et_phone_binding_code to code(bind, "13900000009"))
        // The code went to 13900000009: another number typed afterwards is not bound.
        fill(bind, R.id.et_phone_binding_phone to "13800000002")
        toast(bind, "绑定", "手机号与接收验证码的手机号不一致")
        fill(bind, R.id.et_phone_binding_phone to "13900000009")
        toast(bind, "绑定", "绑定成功")
        assertEquals("13900000009", user(uid, "phone"))
        // Hands the bind screen's result back to the login screen, which then logs in as uid and
        // closes.
        shadowOf(login).receiveResult(request, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        waitUntil { login.isFinishing }
        assertEquals(uid, SaplingApplication.userId)
    }

    @Test
    fun registerThenLogIn() {
        val login = start<LoginActivity>()
        val reg = open<RegistActivity>(login, "注册账号")
        Screens.tap(reg, "《平台服务协议》")
        // The agreement link opens its page with type 0.
        assertEquals(0, shadowOf(reg).nextStartedActivity.getIntExtra("type", -1))
        fill(reg, R.id.et_register_phone to "13800000001")
        // A phone that is already registered cannot get a code.
        toast(reg, "获取验证码", "该手机号已注册")
        fill(reg, R.id.et_register_name to "新苗", R.id.et_register_phone to "13900000003", R.id.et_register_pwd to "abc123")
        fill(reg, R.id.et_register_code to code(reg, "13900000003"))
        // The protocol box must be checked before registering.
        toast(reg, "注册", "请阅读并同意平台服务协议")
        reg.findViewById<CheckBox>(R.id.cb_register_protocol).isChecked = true
        toast(reg, "注册", "注册成功！")
        assertTrue(reg.isFinishing)
        logIn(login, "13900000003", "abc123")
        // The user id after login is the uid the server gave the new record.
        assertEquals(store.find("users", "phone", "13900000003").get("uid").asString, SaplingApplication.userId)
    }

    @Test
    fun forgottenPasswordIsResetThenLogsIn() {
        val forget = open<PwdForgetActivity>(start<LoginActivity>(), "忘记密码")
        fill(forget, R.id.et_forget_pwd_phone to "13900000004")
        // An unregistered phone cannot get a reset code.
        toast(forget, "获取验证码", "该手机号未注册")
        fill(forget, R.id.et_forget_pwd_phone to "13800000001", R.id.et_forget_pwd_new_pwd to "abc123",
            R.id.et_forget_pwd_new_pwd_again to "abc124")
        fill(forget, R.id.et_forget_pwd_code to code(forget, "13800000001"))
        // Mismatched new passwords are refused before the phone is compared.
        toast(forget, "确定", "两次密码输入不一致")
        fill(forget, R.id.et_forget_pwd_new_pwd_again to "abc123")
        // The code went to 13800000001: another number typed afterwards is not reset.
        fill(forget, R.id.et_forget_pwd_phone to "13800000002")
        toast(forget, "确定", "手机号与接收验证码的手机号不一致")
        // Checks that the refused reset left the stored password as it was.
        assertEquals("123456", user("2", "pwd"))
        fill(forget, R.id.et_forget_pwd_phone to "13800000001")
        toast(forget, "确定", "密码已重置")
        // The screen opened after the reset is a login screen, and the new password works there.
        logIn(Screens.next(forget), "13800000001", "abc123")
    }

    @Test
    fun changeLoginPasswordFromTheSecurityCentre() {
        val main = main("1")
        Screens.tap(main, "我的")
        val modify = open<PwdModifyActivity>(open<SafeManagerActivity>(open(main, "我的钱包"), "安全管理"), "修改登录密码")
        fill(modify, R.id.et_pwd_modify_old_pwd to "000000", R.id.et_pwd_modify_new_pwd to "654321",
            R.id.et_pwd_modify_new_pwd_again to "654321")
        // A wrong old password is refused, and nothing is stored.
        toast(modify, "确定", "原密码错误")
        fill(modify, R.id.et_pwd_modify_old_pwd to "123456")
        toast(modify, "确定", "密码修改成功")
        assertEquals("654321", user("1", "pwd"))
        // After the change the app sends the user to LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(modify).nextStartedActivity.component!!.className)
    }

    @Test
    fun changeTheBoundPhone() {
        val main = main("1")
        Screens.tap(main, "我的")
        main.findViewById<View>(R.id.ll_my_head).performClick()
        val info = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // Step one opens by tapping the current number and verifies a code sent to it. Step two
        // verifies the new number.
        val one = open<PhoneModifyOneActivity>(info.get(), "13800000001")
        fill(one, R.id.et_phone_modify_one_code to code(one, "13800000001"))
        val two = open<PhoneModifyTwoActivity>(one, "下一步")
        fill(two, R.id.et_phone_modify_two_phone to "13900000005")
        fill(two, R.id.et_phone_modify_two_code to code(two, "13900000005"))
        toast(two, "确定", "修改成功")
        assertEquals("13900000005", user("1", "phone"))
        assertEquals("转塘街道1号", user("1", "adress"))
        // Reloads the profile screen and saves it. The stored phone stays the new number, so
        // saving does not write the old one back.
        info.pause().resume()
        Screens.tap(info.get(), "保存")
        waitUntil { info.get().isFinishing }
        assertEquals("13900000005", user("1", "phone"))
    }

    @Test
    fun logOutFromSettingsLocksTheTabsAgain() {
        val main = main("1")
        Screens.tap(main, "我的")
        val settings = open<SettinsActivity>(main, "设置")
        Screens.tap(settings, "退出登录")
        confirm()
        assertEquals("", SaplingApplication.userId)
        assertEquals(null, SaplingApplication.userBean)
        // Logging out clears the id and the profile and opens the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        waitUntil { main.findViewById<TextView>(R.id.tv_my_nick).text == "登录/注册" }
        Screens.tap(main, "销售订单")
        // Once logged out, the locked tab is refused with a toast.
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loggedInElsewhereTheSessionEndsWithADialog() {
        val main = main("1")
        val settings = Robolectric.buildActivity(SettinsActivity::class.java).setup().get()
        // A kick-off reported by the chat connection ends the session. The dialog appears, other
        // open screens such as settings close, and confirming it opens login from main.
        RongIM.reportConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertTrue("账号在其他设备上登录" in Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView))
        assertTrue(settings.isFinishing)
        assertEquals("", SaplingApplication.userId)
        confirm()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
