/*
 * Exercises the cart, order writing, payment and pay-password screens against SaplingTestRunner's
 * server store, as buyer 2, or as seller 1 for password changes. openCart seeds two cart rows, and
 * buyNow starts order writing for 红枫 at ¥120.00. writeOrder picks no invoice and a pay type and
 * submits, and orderAndPay follows the submit to OrderPayActivity. Choices inside DialogFragments
 * are clicked by fragment tag, six-digit pins go into the first child of a pin view, and results
 * are read back from the store's users, orders, carts and codes rows.
 */
package com.brilaria.sapling

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.BuyNowBean
import com.brilaria.sapling.bean.ShoppingCarBean
import com.brilaria.sapling.bean.UserInfoBean
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.*
import com.brilaria.sapling.utils.wx.WXPayUtils
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Store

/** The cart, writing an order, paying it, the pay password. */
@RunWith(SaplingTestRunner::class)
class PayTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = SaplingTestRunner.server.store
    /**
     * Both take the first matching row and throw if none; buyerOrder is used in tests that place a
     * single order for buyer 2.
     */
    private fun user(uid: String) = store.find("users", "uid", uid)!!
    private fun buyerOrder() = store.find("orders", "buyuserid", "2")!!

    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }
    private fun click(v: View) { v.performClick(); waitUntil { true } }
    /**
     * Pin views keep their editable field as child 0, and setting all the digits there enters the
     * whole pin at once.
     */
    private fun pin(a: Activity, id: Int, digits: String) = ((a.findViewById<ViewGroup>(id)).getChildAt(0) as EditText).setText(digits)
    /**
     * Searches the whole window for the exact text, then climbs to the nearest clickable ancestor,
     * the cart or list row.
     */
    private fun row(a: Activity, text: String): View {
        var v: View = a.window.decorView.viewWithText(text)
        while (!v.isClickable) v = v.parent as View
        return v
    }
    private fun View.viewWithText(text: String): View =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first { (it as TextView).text == text }
    /**
     * Fetches a DialogFragment by its tag, such as ticketType or payType, and clicks one view
     * inside it.
     */
    private fun dialogPart(a: FragmentActivity, tag: String, id: Int) =
        click((a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!.findViewById(id))
    private fun confirmTips() = click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

    /**
     * Each call adds one cart row for buyer 2 with a fresh carId; count is stored as a string.
     */
    private fun cart(id: String, count: String) = store.insert("carts", JsonObject().apply {
        addProperty("carId", store.nextId()); addProperty("uid", "2"); addProperty("id", id); addProperty("count", count)
    })

    /**
     * Seeds 红枫 (101) ×2 and 银杏 (102) ×1, reaches the cart through the main screen's 购物车 tap, and
     * waits until 银杏 is listed.
     */
    private fun openCart(): ShoppingCarActivity {
        SaplingApplication.userId = "2"
        cart("101", "2"); cart("102", "1")
        val main = Screens.start<MainActivity>(Intent(app, MainActivity::class.java))
        Screens.tap(main, "购物车")
        val car = Screens.next<ShoppingCarActivity>(main)
        waitUntil { "银杏" in Screens.texts(car) }
        return car
    }

    /** 不开发票, then the total without the invoice charge. */
    private fun noInvoice(w: FragmentActivity, total: String) {
        // The bottom total is awaited after the choice is posted; a buy-now of one 红枫 settles at
        // 120.00.
        click(w.findViewById(R.id.ll_order_write_ticket_type))
        dialogPart(w, "ticketType", R.id.rl_dialog_ticket_type_no)
        dialogPart(w, "ticketType", R.id.tv_dialog_ticket_type_selected_post)
        waitUntil { w.findViewById<TextView>(R.id.tv_include_order_write_bottom_money).text == total }
    }

    /** Buy-now of count 红枫, as GoodsDetailActivity starts it, with the default address loaded. */
    private fun buyNow(count: Int): OrderWriteActivity {
        SaplingApplication.userId = "2"
        // sheight 120 is the height the specs screen later shows prefilled.
        val goods = BuyNowBean(id = 101, count = count, goodName = "红枫", price = "120.00", sheight = "120")
        val w = Screens.start<OrderWriteActivity>(Intent(app, OrderWriteActivity::class.java).putExtra("data", arrayListOf(goods)))
        waitUntil { "王五" in Screens.texts(w) }
        return w
    }

    /** Without an invoice, paid online (0) or offline (1): sent. */
    private fun writeOrder(pay: Int, w: OrderWriteActivity = buyNow(1), total: String = "120.00"): OrderWriteActivity {
        // pay 0 taps the online option and anything else the offline one; the expected total
        // defaults to one 红枫 at 120.00.
        noInvoice(w, total)
        click(w.findViewById(R.id.ll_order_write_pay_type))
        dialogPart(w, "payType", if (pay == 0) R.id.rl_dialog_pay_type_online else R.id.rl_dialog_pay_type_off)
        dialogPart(w, "payType", R.id.tv_dialog_pay_type_post)
        Screens.tap(w, "提交订单")
        return w
    }

    /**
     * Submits an online-paid buy-now of one 红枫 and returns the pay screen opened once order
     * writing finishes.
     */
    private fun orderAndPay(): OrderPayActivity {
        val w = writeOrder(0)
        waitUntil { w.isFinishing }
        return Screens.next(w)
    }

    @Test
    fun theCartFromHomeSelectsCountsTotalsAndDeletes() {
        val car = openCart()
        // Selecting 红枫 and adding one raises its count from 2 to 3, so the selected total is 3 ×
        // 120.00 = 360.00.
        click(row(car, "红枫"))
        click(row(car, "红枫").findViewById(R.id.iv_item_shopping_car_item_add))
        assertEquals("360.00", car.findViewById<TextView>(R.id.tv_include_money_all).text)
        // Select-all adds 银杏 at 350.00: 360.00 + 350.00 = 710.00 across two goods.
        click(car.findViewById(R.id.cb_include_shopping_car_checked_all))
        assertTrue(Screens.texts(car).containsAll(listOf("710.00", "去结算(2)")))
        // Unselecting 红枫 leaves only 银杏 selected, so delete removes 银杏's cart row and keeps 101.
        click(row(car, "红枫"))
        Screens.tap(car, "编辑")
        Screens.tap(car, "删除")
        waitUntil { store.where("carts", "uid", "2").size == 1 && "银杏" !in Screens.texts(car) }
        assertEquals(listOf("0.00", "去结算(0)"), listOf(R.id.tv_include_money_all, R.id.tv_include_shopping_car_to_pay)
            .map { car.findViewById<TextView>(it).text.toString() })
        assertEquals("101", Store.text(store.find("carts", "uid", "2")!!, "id"))
    }

    @Test
    fun aRecycledCountFieldReportsEachEditOnce() {
        val cart = arrayListOf(ShoppingCarBean.CarlistBean("1", nick = "青山苗圃", detail = arrayListOf(
            ShoppingCarBean.CarlistBean.DetailBean(id = "101", goodName = "红枫", price = "120.00", count = "1"))))
        // Runs the same check on the buy-now screen and on the cart order screen built from one 红枫
        // cart line. Each registers only the listener its adapter type offers.
        for (w in listOf<Activity>(buyNow(1), Screens.start(Intent(app, OrderWriteCarActivity::class.java).putExtra("data", cart)))) {
            val goods = w.findViewById<android.support.v7.widget.RecyclerView>(R.id.rv_item_order_write_goods)
            val counts = ArrayList<Int>()
            (goods.adapter as? com.brilaria.sapling.adapter.OrderWriteItemAdapter)?.setOnOrderWriteItemCarNumChangedListener { _, n -> counts.add(n) }
            (goods.adapter as? com.brilaria.sapling.adapter.OrderWriteCarItemAdapter)?.setOnOrderWriteCarItemCarNumChangedListener { _, n -> counts.add(n) }
            // Both rows are rebound twice before typing, so a listener attached on each bind would
            // stack. The assertion expects exactly one report of 3.
            repeat(2) { goods.adapter!!.notifyDataSetChanged(); waitUntil { !goods.isLayoutRequested } }
            w.findViewById<EditText>(R.id.et_item_order_write_item_num).setText("3")
            assertEquals(listOf(3), counts)
        }
    }

    @Test
    fun checkingOutTheCartOrdersTheSelectedGoodsAndTakesThemOutOfTheCart() {
        val car = openCart()
        // With nothing selected, checkout only toasts.
        Screens.tap(car, "去结算(0)")
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast())
        click(row(car, "银杏"))
        Screens.tap(car, "去结算(1)")
        val w = Screens.next<OrderWriteCarActivity>(car)
        // The cart hands the selected shop lines over as a serializable list, and the first line's
        // only goods must be 银杏.
        @Suppress("UNCHECKED_CAST")
        assertEquals("银杏", (w.intent.getSerializableExtra("data") as List<ShoppingCarBean.CarlistBean>)[0].detail.single().goodName)
        waitUntil { "王五" in Screens.texts(w) }
        noInvoice(w, "350.00")
        Screens.tap(w, "提交订单")
        waitUntil { w.isFinishing }
        val pay = Screens.next<OrderPayActivity>(w)
        // The pay screen shows the 350.00 total, the stored order holds goods 102, and the cart
        // keeps only 101.
        assertTrue("¥ 350.00" in Screens.texts(pay))
        assertEquals("102", Store.text(buyerOrder().getAsJsonArray("goods")[0].asJsonObject, "id"))
        assertEquals(listOf("101"), store.where("carts", "uid", "2").map { Store.text(it, "id") })
    }

    @Test
    fun anInvoiceNeedsInvoiceInfoAndAnOfflineOrderWithPickedAddressAndSpecsShowsInMyOrders() {
        val w = buyNow(2)
        // Submitting before choosing no invoice stops at the invoice-info toast.
        Screens.tap(w, "提交订单")
        toast("请先添加发票信息")
        click(w.findViewById(R.id.ll_order_write_address))
        // The address and specs screens run from the captured intents, and their result code and
        // intent are passed back to order writing by hand.
        val pickAddress = shadowOf(w).nextStartedActivityForResult.intent
        val addresses = Screens.start<MyAddressActivity>(pickAddress)
        waitUntil { "13900000002" in Screens.texts(addresses) }
        Screens.tap(addresses, "13900000002")
        shadowOf(w).receiveResult(pickAddress, shadowOf(addresses).resultCode, shadowOf(addresses).resultIntent)
        click(w.findViewById(R.id.ll_order_write_size))
        val pickSpecs = shadowOf(w).nextStartedActivityForResult.intent
        val specs = Screens.start<SizeSelectSimpleActivity>(pickSpecs)
        assertEquals("120", specs.findViewById<EditText>(R.id.et_size_select_height).text.toString())
        specs.findViewById<EditText>(R.id.et_size_select_height).setText("150")
        Screens.tap(specs, "完成")
        shadowOf(w).receiveResult(pickSpecs, shadowOf(specs).resultCode, shadowOf(specs).resultIntent)
        assertTrue("已录入" in Screens.texts(w))
        // Pays offline at 2 × 120.00 = 240.00; the stored order ends with status 1, payWay 4,
        // oheight 150 and the picked receiver.
        writeOrder(1, w, "240.00")
        toast("提交订单成功")
        assertTrue(w.isFinishing)
        assertEquals(listOf("1", "4", "150", "王五"), listOf("status", "payWay", "oheight", "recName").map { Store.text(buyerOrder(), it) })
        val orders = Screens.start<MyOrderActivity>(Intent(app, MyOrderActivity::class.java).putExtra("orderType", 1))
        waitUntil { "已付款" in Screens.texts(orders) }
    }

    @Test
    fun aBalancePaymentAsksForThePayPasswordAndPaysTheOrder() {
        val pay = orderAndPay()
        click(pay.findViewById(R.id.ll_order_pay_ye))
        Screens.tap(pay, "立即支付")
        // Buyer 2 has no pay password at this point, so paying by balance first shows a tips
        // dialog whose confirm opens PayPwdSetActivity.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        confirmTips()
        assertEquals(PayPwdSetActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)

        user("2").addProperty("paypwd", "123456")
        // The first pin is wrong and must raise 支付密码错误; the second is right and pays.
        for (pwd in listOf("111111", "123456")) {
            Screens.tap(pay, "立即支付")
            waitUntil { pay.supportFragmentManager.findFragmentByTag("payPwd")?.view != null }
            val dialog = pay.supportFragmentManager.findFragmentByTag("payPwd") as DialogFragment
            ((dialog.view!!.findViewById<ViewGroup>(R.id.pv_dialog_pay_pwd)).getChildAt(0) as EditText).setText(pwd)
            click(dialog.view!!.findViewById(R.id.tv_dialog_pay_pwd_confirm))
            if (pwd == "111111") toast("支付密码错误")
        }
        toast("支付成功")
        assertTrue(pay.isFinishing)
        assertEquals("1", Store.text(buyerOrder(), "status"))
        // The balance payment marks the order paid and leaves buyer 2 with 380.00.
        assertEquals("380.00", Store.text(user("2"), "mymoney"))
    }

    @Test
    fun alipayWeChatAndTheBankCardAnswerUnpaidAndAWeChatSuccessClosesThePayScreen() {
        val order = orderAndPay()
        // A second OrderPayActivity is built on the same intent through a controller, so it can be
        // paused and resumed.
        val controller = Robolectric.buildActivity(OrderPayActivity::class.java, order.intent).setup()
        val pay = controller.get()
        // The first tap uses the default method. The test then switches to WeChat, which only
        // toasts here.
        Screens.tap(pay, "立即支付")
        click(pay.findViewById(R.id.ll_order_pay_wx))
        Screens.tap(pay, "立即支付")
        toast("请先安装微信")
        click(pay.findViewById(R.id.ll_order_pay_yl))
        Screens.tap(pay, "立即支付")
        // The bank card pay starts another screen. After a pause and resume, the pay screen shows
        // the unpaid answer, stays open and leaves status 0.
        Screens.awaitScreen(pay)
        Screens.next<Activity>(pay)
        controller.pause().resume()
        val answer = shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).message.toString()
        assertEquals("应答码：9999\n应答描述:未支付：银行卡支付不可用", answer)
        assertFalse(pay.isFinishing)
        assertEquals("0", Store.text(buyerOrder(), "status"))

        // Passing a BaseResp with default fields to the WeChat callback closes the pay screen.
        WXPayUtils.getInstance().onResp(object : BaseResp() {})
        waitUntil { pay.isFinishing }
    }

    @Test
    fun settingThePayPasswordChecksTheCodeAndTheRepeat() {
        SaplingApplication.userId = "2"
        SaplingApplication.userBean = UserInfoBean().apply { uid = "2"; phone = "13800000002"; paypwd = "" }
        val set = Screens.start<PayPwdSetActivity>(Intent(app, PayPwdSetActivity::class.java))
        // Opening the screen issues a code, which the store keeps under codes by phone.
        waitUntil { store.find("codes", "phone", "13800000002") != null }
        val code = Store.text(store.find("codes", "phone", "13800000002")!!, "code")
        // Types a code that surely differs from the real one: 111111 if the real code is 000000,
        // else 000000.
        pin(set, R.id.pv_validate_user_phone, if (code == "000000") "111111" else "000000")
        Screens.tap(set, "下一步")
        assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast())
        pin(set, R.id.pv_validate_user_phone, code)
        // Taps 下一步 on each poll until the screen closes.
        waitUntil { Screens.tap(set, "下一步"); set.isFinishing }
        val one = Screens.next<PayPwdForgetOneActivity>(set)
        assertTrue("设置密码" in Screens.texts(one))
        pin(one, R.id.pv_pay_pwd_forget_one, "654321")
        Screens.tap(one, "下一步")
        val two = Screens.next<PayPwdForgetTwoActivity>(one)
        // A repeat differing in the last digit raises the mismatch toast before the matching one
        // is accepted.
        pin(two, R.id.pv_pay_pwd_forget_two, "654320")
        Screens.tap(two, "完成")
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        pin(two, R.id.pv_pay_pwd_forget_two, "654321")
        Screens.tap(two, "完成")
        toast("支付密码设置成功")
        assertEquals("654321", Store.text(user("2"), "paypwd"))
    }

    /**
     * Walks the three modify screens (old pin, new pin, repeated new pin) and returns the last one
     * for the finish check.
     */
    private fun changePayPassword(old: String, new: String): PayPwdModifyTwoActivity {
        val modify = Screens.start<PayPwdModifyActivity>(Intent(app, PayPwdModifyActivity::class.java))
        pin(modify, R.id.pv_pay_pwd_modify, old)
        Screens.tap(modify, "下一步")
        val one = Screens.next<PayPwdModifyOneActivity>(modify)
        pin(one, R.id.pv_pay_pwd_modify_one, new)
        Screens.tap(one, "下一步")
        val two = Screens.next<PayPwdModifyTwoActivity>(one)
        pin(two, R.id.pv_pay_pwd_modify_two, new)
        Screens.tap(two, "完成")
        return two
    }

    /**
     * Seller 1 starts with pay password 123456. A wrong old pin leaves it unchanged, and the right
     * one replaces it with 222222.
     */
    @Test
    fun changingThePayPasswordNeedsTheOldOne() {
        SaplingApplication.userId = "1"
        changePayPassword("111111", "222222")
        toast("原支付密码错误")
        assertEquals("123456", Store.text(user("1"), "paypwd"))
        val two = changePayPassword("123456", "222222")
        toast("支付密码修改成功")
        assertTrue(two.isFinishing)
        assertEquals("222222", Store.text(user("1"), "paypwd"))
        assertFalse(ShadowToast.showedToast("222222")) // the new pin is never shown
    }

    /**
     * After the SMS code, the forget flow reuses PayPwdForgetOne and PayPwdForgetTwo, titled 忘记密码
     * instead of 设置密码.
     */
    @Test
    fun aForgottenPayPasswordIsReplacedAfterTheSmsCode() {
        SaplingApplication.userId = "1"
        SaplingApplication.userBean = UserInfoBean().apply { uid = "1"; phone = "13800000001"; paypwd = "123456" }
        val forget = Screens.start<PayPwdForgetActivity>(Intent(app, PayPwdForgetActivity::class.java))
        waitUntil { store.find("codes", "phone", "13800000001") != null }
        pin(forget, R.id.pv_validate_user_phone, Store.text(store.find("codes", "phone", "13800000001")!!, "code"))
        waitUntil { Screens.tap(forget, "下一步"); forget.isFinishing }
        val one = Screens.next<PayPwdForgetOneActivity>(forget)
        assertTrue("忘记密码" in Screens.texts(one))
        pin(one, R.id.pv_pay_pwd_forget_one, "888888")
        Screens.tap(one, "下一步")
        val two = Screens.next<PayPwdForgetTwoActivity>(one)
        pin(two, R.id.pv_pay_pwd_forget_two, "888888")
        Screens.tap(two, "完成")
        toast("支付密码设置成功")
        assertEquals("888888", Store.text(user("1"), "paypwd"))
    }
}
