/*
 * Drives the order screens against SaplingTestRunner's server store, with user 2 as the buyer and
 * user 1 as the seller. Each test seeds orders straight into the store, switches
 * SaplingApplication.userId, starts a screen and clicks through it with the view helpers below. It
 * then asserts on toasts, started intents and stored order fields. order() fixes one goods line at
 * ¥120.00 per unit, so each listed total is 120 times the count, and list rows are found by that
 * price text. The around and failing hooks wrap named server calls to count, alter or fail them.
 */
package com.brilaria.sapling

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.BuyNowBean
import com.brilaria.sapling.custom.dialog.BtnOneDialog
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.*
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonParser
import com.willy.ratingbar.BaseRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.Store
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/** Purchase and sale orders, details, refunds, shipping, quarantine reports, evaluations. */
@RunWith(SaplingTestRunner::class)
@Config(qualifiers = "h1600dp")
class OrderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = SaplingTestRunner.server.store
    /**
     * Reads one field of a stored order as text; the !! makes an unknown oid throw instead of
     * yielding null.
     */
    private fun orderField(oid: String, key: String) = Store.text(store.find("orders", "oid", oid)!!, key)

    /** An order of count 红枫 (¥120.00 each) from buyer 2 to seller 1. */
    private fun order(status: String, count: Int = 1, back: String = "", report: String = "0", type: String = "0",
                      end: String = "2099-01-01 00:00:00", carid: String = ""): String {
        // Each call takes a fresh id from the store, and the default endtime lies far ahead, so
        // unpaid orders only run out when a test passes its own end.
        val oid = store.nextId()
        // sumMoney is built as 120 * count plus ".00", so count 6 gives "720.00" and count 3 gives
        // "360.00". The list rows show these totals after a ¥ sign. hidden starts empty and later
        // receives the uid of a user who deletes the order from view.
        store.insert("orders", JsonParser().parse("""{"oid":"$oid","payId":"","buyuserid":"2","farmerId":"1",
            "status":"$status","backStatus":"$back","backup":"","orderType":"$type","payWay":"3","escrow":"1","report":"$report",
            "resport":"","recName":"王五","recPhone":"13900000002","adress":"中山路8号","goods":[{"id":"101","goodName":"红枫",
            "price":"120.00","buycount":$count,"img":""}],"sumMoney":"${120 * count}.00","fapiaoMoney":"0.00","head":"不开发票",
            "downTime":"2026-11-15 08:00:00","payTime":"","sendTime":"","finishTime":"","endtime":"$end","remarked":"0",
            "hidden":[],"carid":"$carid","phone":"","start":"","center":"","end":"","timeS":"","timeE":"","soil":"","pack":"",
            "leaveMessage":""}""").asJsonObject)
        return oid
    }

    /**
     * Blocks until the latest toast has exactly this text, unlike the direct assertEquals on
     * getTextOfLatestToast used where the toast is expected already.
     */
    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Follows each click with a waitUntil whose condition is already true, the settle step the
     * other helpers rely on before they read the screen.
     */
    private fun click(v: View) { v.performClick(); waitUntil { true } }
    /**
     * findViewsWithText matches on containment, so the results are filtered to the view whose
     * whole text equals the key; no such view makes first() throw NoSuchElementException.
     */
    private fun view(root: View, text: String): View =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first { (it as TextView).text == text }
    /**
     * Climbs from the text view to its nearest clickable ancestor, which in a list is the item row
     * holding that text.
     */
    private fun row(root: View, text: String): View { var v = view(root, text); while (!v.isClickable) v = v.parent as View; return v }
    /**
     * Clicks a button by id inside the row that holds the key text; for example, tap(list,
     * "¥480.00", id) acts on the order of count 4.
     */
    private fun tap(root: View, key: String, id: Int) = click(row(root, key).findViewById(id))
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun confirm() = click((dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
    private fun inDialog(id: Int, text: String? = null) = dialog().findViewById<View>(id).let { if (text == null) click(it) else (it as EditText).setText(text) }
    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so this
     * returns the view of the fragment at position 0.
     */
    private fun page(a: FragmentActivity, pager: Int) = a.supportFragmentManager.findFragmentByTag("android:switcher:$pager:0")!!.view!!
    /**
     * Extras go in as strings only, so screens that read an Int extra, like MyOrderActivity's
     * orderType, are started through their own Intent.
     */
    private fun <T : Activity> start(c: Class<T>, vararg extras: Pair<String, String>): T =
        Screens.start(Intent(app, c).apply { extras.forEach { putExtra(it.first, it.second) } })

    /** Picks the report picture (from the album) the screen asked for and hands it back. */
    private fun pickReport(a: Activity, album: Boolean = true) {
        // The chooser is an AlertDialog list and position 1 is clicked. With album false no list
        // is clicked, and the pending activity-for-result is answered directly.
        if (album) { (dialog() as AlertDialog).listView.performItemClick(null, 1, 1); waitUntil { true } }
        // Writes a three-byte file to the cache; only its path is passed back.
        val file = File(app.cacheDir, "report.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Answers the screen's last activity started for a result with RESULT_OK and the one-path
        // list under select_result, then waits for the upload toast.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("select_result", arrayListOf(file.path)))
        toast("上传成功")
    }

    /**
     * Opens the picker behind id and accepts the DatePickerDialog; with hour true, the
     * TimePickerDialog that follows is accepted too.
     */
    private fun pickDate(a: Activity, id: Int, hour: Boolean) {
        click(a.findViewById(id))
        click((dialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        if (hour) click((dialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /**
     * Fills car number, an eleven-digit driver phone and both places, sets a start date with time
     * and an arrival date without, then submits and waits for the success toast.
     */
    private fun ship(f: FillTransferInfoActivity) {
        f.findViewById<EditText>(R.id.et_car_number).setText("苏A12345")
        f.findViewById<EditText>(R.id.et_driver_tel).setText("13800000009")
        f.findViewById<EditText>(R.id.et_start_place).setText("杭州")
        f.findViewById<EditText>(R.id.et_density_place).setText("南京")
        pickDate(f, R.id.ll_start_icon_btn, true)
        pickDate(f, R.id.ll_override_icon_btn, false)
        Screens.tap(f, "确认发货")
        toast("发货成功")
    }

    /**
     * Seeds five buyer orders whose counts give distinct totals: unpaid 720, sent 360, done 480,
     * refunded 600, and a paid 240 that only feeds the badges.
     */
    @Test
    fun myOrdersShowEachStatusWithBadgesAndTheRowButtonsAct() {
        SaplingApplication.userId = "2"
        val unpaid = order("0", 6); val sent = order("2", 3); val done = order("3", 4); val refunded = order("5", 5)
        order("1", 2)
        val a = myOrders()
        val list = page(a, R.id.vp_my_order)
        val tabs = a.findViewById<SlidingTabLayout>(R.id.stl_my_order)
        // Waits for all five status labels and for the third tab's badge to read 2, then checks
        // that the second tab's badge reads 1.
        waitUntil { Screens.texts(list).containsAll(listOf("等待付款", "已付款", "等待收货", "已完成", "已退款")) && tabs.getMsgView(2).text == "2" }
        assertEquals("1", tabs.getMsgView(1).text)

        // The right button of the completed ¥480.00 row opens evaluation with its oid; the middle
        // one starts a buy-again whose data holds the single goods id 101.
        tap(list, "¥480.00", R.id.tv_item_order_bottom_right)
        assertEquals(done, shadowOf(a).nextStartedActivity.getStringExtra("oid"))
        tap(list, "¥480.00", R.id.tv_item_order_bottom_middle)
        assertEquals(101, (shadowOf(a).nextStartedActivity.getSerializableExtra("data") as List<*>).map { (it as BuyNowBean).id }.single())
        tap(list, "¥720.00", R.id.tv_item_order_bottom_right)
        // The unpaid ¥720.00 row's pay action is awaited before its started intent is read; the
        // intent carries the order id under orderId rather than oid.
        Screens.awaitScreen(a)
        assertEquals(unpaid, shadowOf(a).nextStartedActivity.getStringExtra("orderId"))

        // The sent row's right button confirms receipt without a dialog, moving status 2 to 3 in
        // the store.
        tap(list, "¥360.00", R.id.tv_item_order_bottom_right)
        waitUntil { orderField(sent, "status") == "3" }
        // Deleting the refunded row needs the AlertDialog confirmation. It only hides the order
        // for user 2, adding "2" to hidden while the stored order stays.
        tap(list, "¥600.00", R.id.tv_item_order_bottom_left)
        confirm()
        waitUntil { "已退款" !in Screens.texts(list) }
        assertEquals("[\"2\"]", store.find("orders", "oid", refunded)!!.getAsJsonArray("hidden").toString())
        // The left button on the unpaid row cancels after confirmation: status 0 becomes 4, and
        // the row stays listed as 已取消.
        tap(list, "¥720.00", R.id.tv_item_order_bottom_left)
        confirm()
        waitUntil { orderField(unpaid, "status") == "4" && "已取消" in Screens.texts(list) }
    }

    /**
     * A paid order of count 2 (¥240.00) goes through the refund dialog. Confirming without a
     * reason only toasts; a reason stores backStatus "0" and the reason in backup; cancelling
     * resets backStatus to empty.
     */
    @Test
    fun aRefundFromTheListNeedsAReasonAndCanBeCancelled() {
        SaplingApplication.userId = "2"
        val paid = order("1", 2)
        val list = page(myOrders(), R.id.vp_my_order)
        waitUntil { "已付款" in Screens.texts(list) }
        tap(list, "¥240.00", R.id.tv_tui_back)
        inDialog(R.id.tv_dialog_tui_kuan_confirm)
        assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast())
        inDialog(R.id.et_dialog_tui_kuan_reason, "买多了")
        inDialog(R.id.tv_dialog_tui_kuan_confirm)
        toast("退款申请已提交")
        assertEquals("0" to "买多了", orderField(paid, "backStatus") to orderField(paid, "backup"))
        // After the request the row's right button reads 取消退款, so the same id now cancels the
        // refund.
        waitUntil { "取消退款" in Screens.texts(list) }
        tap(list, "¥240.00", R.id.tv_item_order_bottom_right)
        inDialog(R.id.tv_dialog_sure2_delete_confirm)
        waitUntil { orderField(paid, "backStatus") == "" && "已付款" in Screens.texts(list) }
    }

    /**
     * Twelve completed orders with counts 1 to 12 fill more than one page. retryNextPage, given
     * the myorder_list call name and the list's RecyclerView, checks the failed-page retry.
     */
    @Test
    fun aFailedNextPageOfMyOrdersIsAskedAgainFromTheFooter() {
        SaplingApplication.userId = "2"
        for (i in 1..12) order("3", i)
        val a = myOrders()
        retryNextPage(a, page(a, R.id.vp_my_order).findViewById(R.id.rv_fragment_my_order), "myorder_list")
    }

    /**
     * orderType goes in as an Int extra, so start() cannot be used here.
     */
    private fun myOrders() = Screens.start<MyOrderActivity>(Intent(app, MyOrderActivity::class.java).putExtra("orderType", 1))

    /**
     * Starts the buyer detail for oid and returns only once the expected status label is shown, so
     * callers can tap the buttons that status brings.
     */
    private fun detail(oid: String, status: String) =
        start(OrderDetailActivity::class.java, "oid" to oid).also { d -> waitUntil { status in Screens.texts(d) } }

    /**
     * One buyer detail per status, each checking the buttons that status offers and their effect
     * on the started intent or the store.
     */
    @Test
    fun theOrderDetailButtonsFollowTheStatus() {
        SaplingApplication.userId = "2"
        var d = detail(order("0"), "等待付款")
        Screens.tap(d, "立即支付")
        Screens.awaitScreen(d)
        assertEquals("120.00", shadowOf(d).nextStartedActivity.getStringExtra("money"))

        // backStatus "0" on a paid order shows the refund-requested state. Buy-again there carries
        // goods 101 with farmerId "1" and the seller's nick.
        val refunding = order("1", back = "0")
        d = detail(refunding, "申请退款")
        Screens.tap(d, "再次购买")
        assertEquals(listOf(101, "1", "青山苗圃"), (shadowOf(d).nextStartedActivity.getSerializableExtra("data") as List<*>)
            .map { (it as BuyNowBean).let { b -> listOf(b.id, b.farmerId, b.nick) } }.single())
        Screens.tap(d, "取消退款")
        inDialog(R.id.tv_dialog_sure2_delete_confirm)
        // Cancelling the refund closes the detail and clears backStatus.
        waitUntil { d.isFinishing && orderField(refunding, "backStatus") == "" }

        // For a cancelled order, buy-again opens OrderWriteActivity directly.
        d = detail(order("4"), "已取消")
        Screens.tap(d, "再次购买")
        assertEquals(OrderWriteActivity::class.java.name, shadowOf(d).nextStartedActivity.component!!.className)

        val sent = order("2", carid = "苏A12345")
        d = detail(sent, "等待收货")
        assertTrue("苏A12345" in Screens.texts(d))
        Screens.tap(d, "确认收货")
        waitUntil { d.isFinishing && orderField(sent, "status") == "3" }

        val done = order("3")
        d = detail(done, "已完成")
        Screens.tap(d, "评价订单")
        assertEquals(done, shadowOf(d).nextStartedActivity.getStringExtra("oid"))
        // Adding to the cart inserts a carts row for uid 2 holding goods id 101.
        Screens.tap(d, "加入购物车")
        toast("加入购物车成功")
        assertEquals("101", Store.text(store.find("carts", "uid", "2")!!, "id"))
    }

    /**
     * Shows that an unpaid detail's countdown, once it reaches zero, cancels the order and closes
     * the screen.
     */
    @Test
    fun anUnpaidOrderTimesOutWhenItsCountdownEnds() {
        SaplingApplication.userId = "2"
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // endtime is set 50 000 ms after the store's clock, so the countdown starts under a minute
        // and the label reads 剩余时间  00:00:...
        val oid = order("0", end = format.format(Date(format.parse(Store.now()).time + 50_000)))
        val d = detail(oid, "等待付款")
        waitUntil { d.findViewById<TextView>(R.id.tv_order_detail_time).text.startsWith("剩余时间  00:00:") }
        store.find("orders", "oid", oid)!!.addProperty("endtime", Store.now()) // the server's clock reaches it too
        // Idling the main looper for 60 s runs the countdown past zero; the detail then times the
        // order out to status 4 and finishes.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        waitUntil { d.isFinishing && orderField(oid, "status") == "4" }
    }

    /**
     * Checks three detail cases: a detail whose call fails, deleting a refunded order, and an
     * order that expires while its detail loads.
     */
    @Test
    fun theDetailWaitsForItsDataDeletesARefundedOrderAndCancelsAnExpiredOneOnce() {
        SaplingApplication.userId = "2"
        val refunded = order("5")
        // With order_msg_detail failing, the detail only shows the network toast and holds no
        // order data.
        var d = failing("order_msg_detail") { start(OrderDetailActivity::class.java, "oid" to refunded).also { toast("网络异常") } }
        Screens.tap(d, "联系卖家") // nothing loaded, nothing to contact
        d = detail(refunded, "已退款")
        Screens.tap(d, "删除订单")
        confirm()
        waitUntil { d.isFinishing && store.find("orders", "oid", refunded)!!.getAsJsonArray("hidden").toString() == "[\"2\"]" }

        // The unpaid order's time runs out while its detail is on the way.
        val oid = order("0")
        // Lets the real detail call run, then moves endtime to now both in the store and in the
        // returned mesDetail entry, so the screen receives an order that is already due.
        around("order_msg_detail") { r, real ->
            (real.run(r) as com.google.gson.JsonObject).also {
                store.find("orders", "oid", oid)!!.addProperty("endtime", Store.now())
                it.getAsJsonArray("mesDetail")[0].asJsonObject.addProperty("endtime", Store.now())
            }
        }
        // Counts order_timeout calls. The closing assertion requires exactly one, so the timeout
        // must not be sent again as the detail finishes.
        var timeouts = 0
        around("order_timeout") { r, real -> timeouts++; real.run(r) }
        d = start(OrderDetailActivity::class.java, "oid" to oid)
        waitUntil { d.isFinishing && orderField(oid, "status") == "4" }
        assertEquals(1, timeouts)
    }

    /**
     * The detail's refund uses the same reason dialog as the list and stores backStatus "0" with
     * the reason in backup.
     */
    @Test
    fun aRefundFromTheDetailAsksForTheReason() {
        SaplingApplication.userId = "2"
        val paid = order("1")
        val d = detail(paid, "已付款")
        Screens.tap(d, "申请退款")
        inDialog(R.id.et_dialog_tui_kuan_reason, "规格不对")
        inDialog(R.id.tv_dialog_tui_kuan_confirm)
        toast("退款申请已提交")
        assertEquals("0" to "规格不对", orderField(paid, "backStatus") to orderField(paid, "backup"))
    }

    /**
     * Publishing first with no text must raise the content toast. A 4.5 rating and the text are
     * then set, and success finishes the screen.
     */
    private fun evaluate(oid: String, text: String) {
        val e = start(EvaluateActivity::class.java, "oid" to oid)
        Screens.tap(e, "发表评价")
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast())
        e.findViewById<BaseRatingBar>(R.id.rb_evaluate).rating = 4.5f
        e.findViewById<EditText>(R.id.et_evaluate_evaluate).setText(text)
        Screens.tap(e, "发表评价")
        toast("评价成功")
        assertTrue(e.isFinishing)
    }

    /**
     * The 4.5 rating given in evaluate is stored as score "4"; a second evaluation of the same oid
     * is refused with 该订单已评价.
     */
    @Test
    fun aCompletedOrderIsEvaluatedOnce() {
        SaplingApplication.userId = "2"
        val done = order("3")
        evaluate(done, "苗木很好")
        assertEquals("4", Store.text(store.find("remarks", "oid", done)!!, "score"))
        val again = start(EvaluateActivity::class.java, "oid" to done)
        again.findViewById<EditText>(R.id.et_evaluate_evaluate).setText("再评")
        Screens.tap(again, "发表评价")
        toast("该订单已评价")
    }

    /**
     * As seller 1 there are three orders: unpaid count 4 (¥480.00), paid count 2 with the report
     * flag (¥240.00), and a paid pickup of type 1 and count 3 (¥360.00).
     */
    @Test
    fun saleOrdersShowBadgesAndTheSellerEditsThePriceShipsUploadsAndContacts() {
        SaplingApplication.userId = "1"
        val unpaid = order("0", 4); val paid = order("1", 2, report = "1"); val pickup = order("1", 3, type = "1")
        val main = Screens.start<MainActivity>(Intent(app, MainActivity::class.java))
        Screens.tap(main, "销售订单")
        // Sale orders are the page at position 1 of vp_main, and their list is the child fragment
        // at position 0 of the inner pager.
        val sales = main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_main}:1")!!
        val list = sales.childFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_fragment_sale_order}:0")!!.view!!
        waitUntil { "¥360.00" in Screens.texts(list) }
        val tabs = sales.view!!.findViewById<SlidingTabLayout>(R.id.stl_fragment_sale_order)
        waitUntil { tabs.getMsgView(2).text == "2" }
        assertEquals("1", tabs.getMsgView(1).text)

        // Editing the count-4 order's price to 100 stores sumMoney 400.00, so in the list the
        // entered value is per unit: 100 × 4.
        tap(list, "¥480.00", R.id.tv_item_sale_order_item_bottom_right)
        inDialog(R.id.et_dialog_order_edit_price, "100")
        inDialog(R.id.tv_dialog_order_edit_price_confirm)
        toast("修改成功")
        assertEquals("400.00", orderField(unpaid, "sumMoney"))
        // The right button on the pickup order moves it from status 1 to 2 and shows a
        // BtnOneDialog; the third tab's badge then falls from 2 to 1.
        tap(list, "¥360.00", R.id.tv_item_sale_order_item_bottom_right)
        waitUntil { dialog() is BtnOneDialog && orderField(pickup, "status") == "2" }
        waitUntil { tabs.getMsgView(2).text == "1" }
        // On the ordinary paid order the right button starts shipping with the order id under id,
        // and the left one uploads its report.
        tap(list, "¥240.00", R.id.tv_item_sale_order_item_bottom_right)
        assertEquals(paid, shadowOf(main).nextStartedActivity.getStringExtra("id"))
        tap(list, "¥240.00", R.id.tv_item_sale_order_item_bottom_left)
        pickReport(main)
        assertTrue(orderField(paid, "resport").isNotEmpty())
        waitUntil { "重新上传检疫报告" in Screens.texts(list) }
        // The message button opens a conversation whose targetId query parameter is buyer uid 2.
        tap(list, "¥240.00", R.id.tv_item_sale_order_item_bottom_msg)
        assertEquals("2", shadowOf(main).nextStartedActivity.data!!.getQueryParameter("targetId"))
    }

    /**
     * A unit price of 19.9 on a count-3 order must be sent as ipay "59.7", the exact product, not
     * a value carrying floating-point error.
     */
    @Test
    fun aDecimalUnitPriceTimesTheCountIsSentAsAnExactTotal() {
        SaplingApplication.userId = "1"
        order("0", 3)
        var sent = ""
        // The wrapper records the ipay value the app sends, then lets the real edit run.
        around("edit_sumtotal") { r, real -> sent = r.s("ipay"); real.run(r) }
        val main = Screens.start<MainActivity>(Intent(app, MainActivity::class.java))
        Screens.tap(main, "销售订单")
        val sales = main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_main}:1")!!
        val list = sales.childFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_fragment_sale_order}:0")!!.view!!
        waitUntil { "¥360.00" in Screens.texts(list) }
        tap(list, "¥360.00", R.id.tv_item_sale_order_item_bottom_right)
        inDialog(R.id.et_dialog_order_edit_price, "19.9")
        inDialog(R.id.tv_dialog_order_edit_price_confirm)
        toast("修改成功")
        assertEquals("59.7", sent)
    }

    /**
     * After recreate, the purchase page at position 3 of vp_main is a new fragment. Its badge must
     * still follow the orders: first 1 for one unpaid order, then 2 after a second is added and
     * the activity is paused and resumed.
     */
    @Test
    fun afterTheMainScreenIsRecreatedThePurchaseBadgesStillFollowTheLists() {
        SaplingApplication.userId = "2"
        order("0")
        val main = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup()
        main.recreate()
        val tabs = main.get().supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_main}:3")!!
            .view!!.findViewById<SlidingTabLayout>(R.id.stl_my_order)
        waitUntil { tabs.getMsgView(1).text == "1" }
        order("0")
        main.pause().resume()
        waitUntil { tabs.getMsgView(1).text == "2" }
    }

    private fun saleDetail(oid: String, status: String) =
        start(OrderDetailSalerActivity::class.java, "oid" to oid).also { d -> waitUntil { status in Screens.texts(d) } }

    /**
     * Unlike the list, the detail's price edit sets the total: 199 on a count-2 order stores
     * sumMoney 199.00.
     */
    @Test
    fun theSaleOrderDetailEditsThePriceShipsUploadsAndPicksTimes() {
        SaplingApplication.userId = "1"
        val unpaid = order("0", 2)
        var d = saleDetail(unpaid, "等待付款")
        Screens.tap(d, "编辑价格")
        inDialog(R.id.et_dialog_order_edit_price, "199")
        inDialog(R.id.tv_dialog_order_edit_price_confirm)
        toast("修改成功")
        assertEquals("199.00", orderField(unpaid, "sumMoney"))

        val paid = order("1", report = "1")
        d = saleDetail(paid, "已付款")
        Screens.tap(d, "确认发货")
        // Shipping from the detail only starts the transfer screen for a result, with the order id
        // under id.
        assertEquals(paid, shadowOf(d).nextStartedActivityForResult.intent.getStringExtra("id"))
        // Camera and storage permissions are granted first, and the upload is then answered with
        // album false, so no chooser list is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        Screens.tap(d, "上传检疫报告")
        pickReport(d, album = false)
        assertTrue(orderField(paid, "resport").isNotEmpty())

        // For a sent order, the arrival picker without time must fill tv_override_time with a date
        // ending in 日.
        d = saleDetail(order("2", carid = "苏A12345"), "等待收货")
        pickDate(d, R.id.ll_override_icon_btn, false)
        assertTrue(d.findViewById<TextView>(R.id.tv_override_time).text.endsWith("日"))
        // On a completed order, the upload button opens QuarantineReportActivity instead.
        d = saleDetail(order("3", report = "1"), "已完成")
        Screens.tap(d, "上传检疫报告")
        assertEquals(QuarantineReportActivity::class.java.name, shadowOf(d).nextStartedActivity.component!!.className)
    }

    @Test
    fun theReportListAsksAFailedPageAgainAndReloadsFromTheFirstAfterAnUpload() {
        SaplingApplication.userId = "1"
        repeat(12) { order("2", report = "1") }
        var down = true
        // Only page index 2 fails, and only while down is true. The first page of ten loads, and
        // the retry made after down is cleared succeeds.
        around("check_report") { r, real -> if (down && r.i("index", 1) == 2) throw server.SaplingServer.Fail("网络异常") else real.run(r) }
        val reports = start(QuarantineReportActivity::class.java)
        waitUntil { reports.data.size == 10 }
        // Scrolling to position 10, past the first page, asks for page 2, which fails into the
        // retry footer.
        reports.findViewById<RecyclerView>(R.id.rv_quarantine_report).scrollToPosition(10)
        waitUntil { "加载失败，点击重试" in Screens.texts(reports) }
        down = false
        Screens.tap(reports, "加载失败，点击重试")
        waitUntil { reports.data.size == 12 }
        Screens.tap(reports, "上传检疫报告")
        pickReport(reports)
        // After an upload the list reloads from the first page. The final check fails if the
        // reload appended rows, since duplicate oids would make the set smaller than the list.
        waitUntil { reports.data.any { !it.resport.isNullOrEmpty() } }
        assertEquals(reports.data.size, reports.data.map { it.oid }.toSet().size)
    }

    @Test
    fun theSaleDetailContactsTheBuyerOnlyOnceLoaded() {
        SaplingApplication.userId = "1"
        // With the detail call failing, 联系买家 must start nothing.
        val d = failing("order_msg_detail") { start(OrderDetailSalerActivity::class.java, "oid" to order("1")).also { toast("网络异常") } }
        Screens.tap(d, "联系买家")
        assertEquals(null, shadowOf(d).nextStartedActivity)
    }

    @Test
    fun transferInfoIsCheckedThenShipsTheOrder() {
        SaplingApplication.userId = "1"
        val paid = order("1")
        val f = start(FillTransferInfoActivity::class.java, "id" to paid)
        Screens.tap(f, "确认发货")
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast())
        f.findViewById<EditText>(R.id.et_car_number).setText("苏A12345")
        // Seven digits, so the phone check fails once the car number passes.
        f.findViewById<EditText>(R.id.et_driver_tel).setText("1380000")
        Screens.tap(f, "确认发货")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        ship(f)
        // The screen ends with result code 17, and the store holds status 2 with the car number
        // and start place typed in ship.
        assertEquals(17, shadowOf(f).resultCode)
        assertEquals(listOf("2", "苏A12345", "杭州"), listOf("status", "carid", "start").map { orderField(paid, it) })
    }

    /**
     * Replies through the evaluation dialog and waits until the reply text is listed.
     */
    private fun reply(my: Activity, text: String) {
        Screens.tap(my, "回复")
        inDialog(R.id.et_dialog_evaluation_reply_content, text)
        inDialog(R.id.tv_dialog_evaluation_reply_confirm)
        waitUntil { text in Screens.texts(my) }
    }

    /**
     * Follows one order from writing and balance payment as buyer, through shipping and report
     * upload as seller, receipt and evaluation as buyer, to the seller's reply seen by the buyer.
     */
    @Test
    fun theWholeOrderLifeIsSeenOnBothSides() {
        SaplingApplication.userId = "2"
        // Gives buyer 2 a pay password, so the balance payment goes straight to the password
        // dialog.
        store.find("users", "uid", "2")!!.addProperty("paypwd", "123456")
        val goods = BuyNowBean(id = 102, count = 1, goodName = "银杏", price = "350.00")
        val w = Screens.start<OrderWriteActivity>(Intent(app, OrderWriteActivity::class.java).putExtra("data", arrayListOf(goods)))
        waitUntil { "王五" in Screens.texts(w) }
        click(w.findViewById(R.id.ll_order_write_ticket_type))
        for (id in listOf(R.id.rl_dialog_ticket_type_no, R.id.tv_dialog_ticket_type_selected_post))
            click((w.supportFragmentManager.findFragmentByTag("ticketType") as DialogFragment).view!!.findViewById(id))
        click(w.findViewById(R.id.ll_order_write_quarantine_report))
        Screens.tap(w, "提交订单")
        waitUntil { w.isFinishing }
        val pay = Screens.next<OrderPayActivity>(w)
        click(pay.findViewById(R.id.ll_order_pay_ye))
        Screens.tap(pay, "立即支付")
        waitUntil { pay.supportFragmentManager.findFragmentByTag("payPwd")?.view != null }
        val pwd = (pay.supportFragmentManager.findFragmentByTag("payPwd") as DialogFragment).view!!
        ((pwd.findViewById<ViewGroup>(R.id.pv_dialog_pay_pwd)).getChildAt(0) as EditText).setText("123456")
        click(pwd.findViewById(R.id.tv_dialog_pay_pwd_confirm))
        toast("支付成功")
        // Reads the buyer's order id from the store to follow the same order on the seller side.
        val oid = Store.text(store.find("orders", "buyuserid", "2")!!, "oid")

        SaplingApplication.userId = "1"
        val sale = saleDetail(oid, "已付款")
        Screens.tap(sale, "确认发货")
        val fill = shadowOf(sale).nextStartedActivityForResult.intent
        // The transfer screen is started from the captured intent, and its result code 17 is
        // handed back to the sale detail by hand; the detail then shows 等待收货 with the car number.
        val f = Screens.start<FillTransferInfoActivity>(fill)
        ship(f)
        shadowOf(sale).receiveResult(fill, 17, Intent())
        waitUntil { "等待收货" in Screens.texts(sale) && "苏A12345" in Screens.texts(sale) }
        val reports = start(QuarantineReportActivity::class.java)
        waitUntil { "上传检疫报告" in Screens.texts(reports) }
        Screens.tap(reports, "上传检疫报告")
        pickReport(reports)

        SaplingApplication.userId = "2"
        val seen = start(QuarantineReportActivity::class.java)
        // The buyer sees the report as uploaded and viewable but gets no re-upload button.
        waitUntil { Screens.texts(seen).containsAll(listOf("已上传", "查看检疫报告")) && "重新上传" !in Screens.texts(seen) }
        Screens.tap(seen, "查看检疫报告")
        assertEquals(orderField(oid, "resport"), shadowOf(seen).nextStartedActivity.getStringExtra("img"))
        val d = detail(oid, "等待收货")
        assertTrue("苏A12345" in Screens.texts(d))
        Screens.tap(d, "确认收货")
        waitUntil { orderField(oid, "status") == "3" }
        evaluate(oid, "银杏长势很好")

        SaplingApplication.userId = "1"
        saleDetail(oid, "已完成")
        // After completion, the seller uid 1's stored balance reads 1350.00.
        assertEquals("1350.00", Store.text(store.find("users", "uid", "1")!!, "mymoney"))
        val my = start(MyEvaluateListActivity::class.java, "farmerId" to "1")
        // The seller's list counts two good evaluations: this order's and the store's existing
        // 苗木质量好，发货快.
        waitUntil { Screens.texts(my).containsAll(listOf("全部(2)", "好评(2)", "银杏长势很好", "苗木质量好，发货快")) }
        reply(my, "感谢支持")
        assertEquals("感谢支持", Store.text(store.find("remarks", "oid", oid)!!, "reply"))

        SaplingApplication.userId = "2"
        val shop = start(EvaluateListActivity::class.java, "farmerId" to "1")
        waitUntil { Screens.texts(shop).containsAll(listOf("银杏长势很好", "感谢支持")) }
        // The buyer sees the reply on the shop's list but no 回复 button.
        assertTrue("回复" !in Screens.texts(shop))
    }
}
