/*
 * Robolectric tests that drive the app's wallet screens against the test server and check both the
 * screen texts and the server's rows. Each test reaches the wallet through wallet(), which logs in
 * user 1, starts MainActivity, waits for the profile and taps through to 我的钱包. Tests seed user 1's
 * row before opening a screen and read the app's writes back from the same row afterwards. Screen
 * changes are checked by taking the next started intent from the Robolectric shadow. SMS steps
 * wait until the screen holds its code reply and then type the code the server stored for that
 * phone.
 */
package com.brilaria.sapling

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.*
import com.google.gson.JsonObject
import com.jungly.gridpasswordview.GridPasswordView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.Store

/** Wallet, bills, payout, Alipay / WeChat / bank card bindings. User 1 is logged in. */
@RunWith(SaplingTestRunner::class)
class WalletTest {
    /**
     * Taken from the runner's current server, which beforeTest starts and seeds afresh for each
     * test; the runner keeps the server package out of the sandbox, so this is the same store the
     * app's requests reach.
     */
    private val store = SaplingTestRunner.server.store
    /**
     * Live row of user 1: tests seed it with addProperty before a screen asks for it and read back
     * what the app's requests wrote into it.
     */
    private val user = store.find("users", "uid", "1")

    @Before
    fun freshProfile() {
        // Cleared so that the wait in wallet() ends only once this test's profile reply has
        // arrived, not on a bean that is already set.
        SaplingApplication.userBean = null
    }

    /** The app started logged in, 我的 → 我的钱包. */
    private fun wallet(): MyWalletActivity {
        // Set before MainActivity starts, so the app acts as user 1 without a login screen.
        SaplingApplication.userId = "1"
        val main = Screens.start<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        // Replies come back on the main looper, which waitUntil keeps idling until the profile is
        // stored.
        waitUntil { SaplingApplication.userBean != null }
        Screens.tap(main, "我的")
        return open(main, "我的钱包")
    }

    /**
     * Takes one started intent from the shadow, so each call checks the next screen in the order
     * they were opened. Gives the intent's "type" extra, or -1 when it has none.
     */
    private fun nextType(a: Activity, screen: Class<*>): Int {
        val next = shadowOf(a).nextStartedActivity
        // Fails with a NullPointerException, not an assertion, when nothing was started.
        assertEquals(screen.name, next.component!!.className)
        return next.getIntExtra("type", -1)
    }

    /** Types into the six-digit grid the code the stand-in sent to phone (or a wrong one), once the screen has it too. */
    private fun enterCode(a: Activity, phone: String, wrong: Boolean = false) {
        // The private codeBean is read by reflection and becomes non-null only when the send-code
        // reply has reached the screen, so the code row is in the store by then.
        waitUntil { a.javaClass.getDeclaredField("codeBean").also { it.isAccessible = true }.get(a) != null }
        val code = Store.text(store.find("codes", "phone", phone), "code")
        val grid = a.findViewById<GridPasswordView>(R.id.pv_validate_user_phone)
        (grid.getChildAt(0) as EditText).setText(if (wrong) code.dropLast(1) + (code.last() - '0' + 1) % 10 else code)
    }

    @Test
    fun theWalletShowsTheBalanceAndLinksOn() {
        val wallet = wallet()
        // The seeded balance of user 1 shows with two decimals.
        assertEquals("¥1000.00", wallet.findViewById<TextView>(R.id.tv_my_wallet_money).text.toString())
        for ((text, screen) in listOf("提现" to PayOutActivity::class.java, "账单明细" to PayListActivity::class.java,
                "安全管理" to SafeManagerActivity::class.java)) {
            Screens.tap(wallet, text)
            // Only the target screen is checked here; the type extra is not.
            nextType(wallet, screen)
        }
    }

    @Test
    fun aPayoutLowersTheBalanceAndShowsInTheBillsWithAPayment() {
        // With an Alipay account on the row, the payout screen shows that channel as 已绑定.
        user.addProperty("aliaccount", "pay@example.com")
        // A balance payment made before, as the stand-in's money_pay records it.
        user.addProperty("mymoney", "980.00")
        // A second bill row for the list at the end, older than the payout made below.
        store.insert("money", JsonObject().apply {
            addProperty("uid", "1"); addProperty("des", "支付订单1001"); addProperty("time", Store.now())
            addProperty("flage", "0"); addProperty("money", "20.00")
        })
        val out = open<PayOutActivity>(wallet(), "提现")
        waitUntil { "已绑定" in Screens.texts(out) }
        val money = open<PayOutMoneyActivity>(out, "提现到支付宝")
        assertTrue("可用金额980.00元" in Screens.texts(money))
        // 1000 is more than the 980.00 available, so the first attempt is refused and the balance
        // stays.
        fill(money, R.id.et_pay_out_money to "1000")
        toast(money, "确认提现", "余额不足")
        fill(money, R.id.et_pay_out_money to "100")
        toast(money, "确认提现", "提现申请已提交")
        // 980.00 − 100 = 880.00, written by the server as soon as the payout is accepted.
        assertEquals("880.00", Store.text(user, "mymoney"))
        // The app's cached profile follows the server, not only the store.
        waitUntil { SaplingApplication.userBean!!.mymoney == "880.00" }
        // A new MainActivity, so the wallet reads the lowered balance again.
        val wallet = wallet()
        assertEquals("¥880.00", wallet.findViewById<TextView>(R.id.tv_my_wallet_money).text.toString())
        val bills = open<PayListActivity>(wallet, "账单明细")
        waitUntil { "提现到支付宝" in Screens.texts(bills) }
        // Dropping the texts that start with "20" leaves three texts per row (description, sign,
        // amount); the newer payout comes before the older payment.
        assertEquals(listOf("提现到支付宝", "-", "¥100.00", "支付订单1001", "-", "¥20.00"),
            Screens.texts(bills).filter { !it.startsWith("20") }.takeLast(6))
    }

    @Test
    fun payoutChannelsLeadToTheirBindingsAndWeChatIsNotInstalled() {
        // Granted before any screen opens, so these permissions are already held while the screens
        // here run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*listOf("WRITE_EXTERNAL_STORAGE",
            "ACCESS_FINE_LOCATION", "CALL_PHONE", "READ_PHONE_STATE", "READ_EXTERNAL_STORAGE", "GET_ACCOUNTS")
            .map { "android.permission.$it" }.toTypedArray())
        val out = open<PayOutActivity>(wallet(), "提现")
        // Exactly three channels show 未绑定 because the seeded row has no binding at all.
        waitUntil { Screens.texts(out).count { it == "未绑定" } == 3 }
        Screens.tap(out, "提现说明")
        // The explanation page opens with type 1; Alipay first checks the phone with type 0, while
        // the bank card opens its binding form directly.
        assertEquals(1, nextType(out, WebFromActivity::class.java))
        Screens.tap(out, "提现到支付宝")
        assertEquals(0, nextType(out, ValidateUserPhoneActivity::class.java))
        Screens.tap(out, "提现到银行卡")
        nextType(out, BoudingBankActivity::class.java)
        Screens.tap(out, "提现到微信")
        // Without WeChat installed, the failure shows only as the last log line under this tag.
        assertEquals("微信未安装", ShadowLog.getLogsForTag("aaaaaaaonError").last().msg)
        // nothing opens (Home's location permission request may still be queued)
        assertTrue(generateSequence { shadowOf(out).nextStartedActivity }.all { it.component == null })
        // No WeChat account was written to the row.
        assertEquals("", Store.text(user, "wx"))
    }

    @Test
    fun bindAlipayAfterTheSmsCodeThenPayOut() {
        val out = open<PayOutActivity>(wallet(), "提现")
        waitUntil { "未绑定" in Screens.texts(out) }
        val check = open<ValidateUserPhoneActivity>(out, "提现到支付宝")
        // The phone is shown with its middle four digits masked.
        assertTrue("138****0001" in Screens.texts(check))
        // A wrong code first, so the same screen is then reused for the right one.
        enterCode(check, "13800000001", wrong = true)
        toast(check, "下一步", "验证码输入不正确")
        enterCode(check, "13800000001")
        val bind = open<BoudingAccountActivity>(check, "下一步")
        // Saving with empty fields gives a prompt and writes nothing.
        toast(bind, "保存", "请输入您要绑定的支付宝账号")
        fill(bind, R.id.et_bouding_account_no to "pay@example.com", R.id.et_bouding_account_name to "李青")
        toast(bind, "保存", "绑定成功")
        assertEquals("pay@example.com", Store.text(user, "aliaccount"))
        assertEquals("李青", Store.text(user, "aliname"))
        // After binding, the payout form opens for Alipay, type 0; the bank card path gives type
        // 2.
        assertEquals(0, nextType(bind, PayOutMoneyActivity::class.java))
    }

    @Test
    fun bindABankCardThenEditIt() {
        val out = open<PayOutActivity>(wallet(), "提现")
        waitUntil { "未绑定" in Screens.texts(out) }
        val bank = open<BoudingBankActivity>(out, "提现到银行卡")
        // "1390000" has only seven digits, so the phone check fails first; the agreement is
        // checked only after the phone passes.
        fill(bank, R.id.et_bounding_bank_name to "李青", R.id.et_bounding_bank_no to "6222000011112222",
            R.id.et_bounding_bank_bank_name to "农业银行", R.id.et_bounding_bank_phone to "1390000")
        toast(bank, "下一步", "请输入正确的手机号")
        fill(bank, R.id.et_bounding_bank_phone to "13900000006")
        toast(bank, "下一步", "请阅读并同意用户协议")
        bank.findViewById<CheckBox>(R.id.cb_bouding_bank_protocol).isChecked = true
        val check = open<ValidateBankActivity>(bank, "下一步")
        enterCode(check, "13900000006")
        toast(check, "完成", "绑定成功")
        // The card goes into its own "banks" row keyed by uid, not into the user row.
        assertEquals("6222000011112222", Store.text(store.find("banks", "uid", "1"), "bankId"))
        assertEquals(2, nextType(check, PayOutMoneyActivity::class.java))

        // Second half: the binding management screen reads the card stored above and prefills it
        // into the bank form.
        val modify = open<BoudingModifyActivity>(open<SafeManagerActivity>(wallet(), "安全管理"), "修改绑定账户")
        waitUntil { "已绑定" in Screens.texts(modify) }
        val edit = open<BoudingBankActivity>(modify, "银行卡")
        waitUntil { "6222000011112222" in Screens.texts(edit) }
    }

    @Test
    fun bindingManagementShowsAndChangesTheAlipayAccount() {
        // A bound Alipay account seeded so that management shows it as 已绑定.
        user.addProperty("aliaccount", "old@example.com")
        user.addProperty("aliname", "李青")
        val modify = open<BoudingModifyActivity>(open<SafeManagerActivity>(wallet(), "安全管理"), "修改绑定账户")
        waitUntil { "已绑定" in Screens.texts(modify) }
        val zfb = open<BoudingZfbActivity>(modify, "支付宝")
        assertTrue("绑定的支付宝账号:old@example.com" in Screens.texts(zfb))
        val check = open<ValidateUserPhoneActivity>(zfb, "修改")
        enterCode(check, "13800000001")
        val bind = open<BoudingAccountActivity>(check, "下一步")
        // The binding form opens prefilled with the current account.
        assertEquals("old@example.com", bind.findViewById<EditText>(R.id.et_bouding_account_no).text.toString())
        fill(bind, R.id.et_bouding_account_no to "new@example.com")
        toast(bind, "保存", "绑定成功")
        assertEquals("new@example.com", Store.text(user, "aliaccount"))
        // The form closes itself after a successful save.
        assertTrue(bind.isFinishing)
        // The cached profile picks up the new account.
        waitUntil { SaplingApplication.userBean?.aliaccount == "new@example.com" }
    }
}
