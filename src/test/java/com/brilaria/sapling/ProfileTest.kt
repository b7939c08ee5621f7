/*
 * Exercises the profile screens under Robolectric. Each test sets SaplingApplication.userId and
 * reaches a screen by tapping the labels the user sees, through the helpers open, fill and toast.
 * It then checks toasts, screen texts and the rows held by the store the server answers from.
 * Tests seed rows with insert and read them back with find or where. Address 301 (王五) and the shop
 * 青山苗圃 are never inserted here, so the assertions depend on rows the store already holds. Every
 * step that sends a request is followed by waitUntil before anything is read.
 */
package com.brilaria.sapling

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.MyAddressBean
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.*
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Store
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Invoices, addresses, follows, invites and the invite share. */
@RunWith(SaplingTestRunner::class)
class ProfileTest {
    /**
     * This is the same store the server answers from, so rows inserted here are what the screens
     * load, and rows the screens save can be asserted here.
     */
    private val store = SaplingTestRunner.server.store
    private val app = RuntimeEnvironment.getApplication()

    /** The 我的 tab of the started app, logged in as uid. */
    private fun my(uid: String): MainActivity {
        // The user id is set before MainActivity starts, so every screen opened from it acts for
        // this user.
        SaplingApplication.userId = uid
        val main = Screens.start<MainActivity>(Intent(app, MainActivity::class.java))
        Screens.tap(main, "我的")
        return main
    }

    /**
     * It reads the view's current text each time it is called, so it can be polled inside
     * waitUntil.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Row i of a list, or the view with this id in it. */
    private fun row(a: Activity, list: Int, i: Int, id: Int = View.NO_ID): View =
        a.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(i)!!.itemView.let { if (id == View.NO_ID) it else it.findViewById(id) }

    /**
     * This is a depth-first search that clicks the first TextView whose text equals text, and any
     * stops the walk there. Unlike Screens.tap, it ignores visibility and never climbs to a
     * clickable parent. It returns false when nothing matches, so callers wrap it in assertTrue.
     */
    private fun tapIn(view: View, text: String): Boolean = when {
        // The result of performClick is dropped, so finding the view counts as success even if it
        // has no click listener.
        view is TextView && view.text.toString() == text -> view.performClick().let { true }
        view is ViewGroup -> (0 until view.childCount).any { tapIn(view.getChildAt(it), text) }
        else -> false
    }

    /**
     * This gives the invoices row for uid, or null when there is none, which the form-check test
     * asserts.
     */
    private fun invoice(uid: String) = store.find("invoices", "uid", uid)

    /** A stored row from "key=value,..." */
    private fun insert(table: String, fields: String) = store.insert(table, JsonObject().apply {
        // Every pair becomes a string property: "uid=2,farmerId=1" gives uid "2" and farmerId "1".
        // A value containing a comma would be cut in two by the split. A pair without = uses its
        // whole text as both key and value.
        fields.split(",").forEach { addProperty(it.substringBefore("="), it.substringAfter("=")) }
    })

    /**
     * Every field gets a fixed valid value except phone and receive address, so a test can make
     * exactly those two fail the form's checks.
     */
    private fun fillInvoice(add: Activity, phone: String, address: String) = fill(add,
        R.id.etc_ticket_add_company to "青山苗圃有限公司", R.id.etc_ticket_add_duty_paragraph to "91330100",
        R.id.etc_ticket_add_tel to "0571-8888888", R.id.etc_ticket_add_address to "杭州市西湖区",
        R.id.etc_ticket_add_bank to "农业银行", R.id.etc_ticket_add_bank_no to "6228000011112222",
        R.id.etc_ticket_add_name to "张三", R.id.etc_ticket_add_phone to phone,
        R.id.etc_ticket_add_receive_address to address)

    /**
     * The user has no invoice row, so the manager offers 添加. After the save, a freshly opened
     * manager shows 修改信息 and the stored company.
     */
    @Test
    fun withoutInvoiceInfoSettingsAddsItAndThenShowsIt() {
        val settings = open<SettinsActivity>(my("1"), "设置")
        val manager = open<TicketManagerActivity>(settings, "发票管理")
        // Polling for the label, rather than reading it at once, lets the manager's load finish
        // first.
        waitUntil { text(manager, R.id.tv_right) == "添加" }
        val add = open<TicketAddActivity>(manager, "添加")
        fillInvoice(add, "13900000009", "杭州市西湖区文三路1号")
        toast(add, "保存", "添加成功")
        // A successful save finishes the add screen.
        assertTrue(add.isFinishing)
        assertEquals("13900000009", Store.text(invoice("1"), "retel"))

        // A new manager is started from settings, so the check reflects a new load and not the
        // first screen's state.
        val again = open<TicketManagerActivity>(settings, "发票管理")
        waitUntil { text(again, R.id.tv_right) == "修改信息" }
        assertEquals("青山苗圃有限公司", text(again, R.id.tv_ticket_manager_company))
    }

    @Test
    fun savedInvoiceInfoIsModified() {
        // These column keys (iniceId, adress, retel) are the ones the modify screen reads, as the
        // 旧公司 check below confirms.
        insert("invoices", "iniceId=901,uid=1,comname=旧公司,code=9133,phone=0571-1,regist=杭州,bank=农行,bankNumber=6228," +
            "name=张三,retel=13900000009,adress=文三路1号")
        val manager = open<TicketManagerActivity>(open(my("1"), "设置"), "发票管理")
        waitUntil { text(manager, R.id.tv_right) == "修改信息" }
        val modify = open<TicketModifyActivity>(manager, "修改信息")
        assertEquals("旧公司", text(modify, R.id.etc_ticket_modify_company))
        fill(modify, R.id.etc_ticket_modify_company to "新公司")
        toast(modify, "保存", "修改成功")
        // Only comname changed, and the stored row for uid 1 carries it.
        assertEquals("新公司", Store.text(invoice("1"), "comname"))
    }

    /**
     * Each save fixes one error, so the toasts fix the order of checks: company name first, then
     * phone, then postal address.
     */
    @Test
    fun theInvoiceFormChecksItsFieldsInOrder() {
        SaplingApplication.userId = "1"
        val add = Screens.start<TicketAddActivity>(Intent(app, TicketAddActivity::class.java))
        toast(add, "保存", "请输入公司名")
        // 139000 has six digits and fails the phone check, now that every earlier field is valid.
        fillInvoice(add, "139000", "文三路1号")
        toast(add, "保存", "请输入正确的手机号")
        fillInvoice(add, "13900000009", "")
        toast(add, "保存", "请输入邮递地址")
        // None of the failed saves may write a row.
        assertNull(invoice("1"))
    }

    /**
     * Address 302 is inserted for uid 2 beside the existing 301 (王五). Row 1 starts as 赵六, and
     * setting it as default moves it ahead of 王五.
     */
    @Test
    fun theAddressBookSetsTheDefaultAndDeletesAfterConfirming() {
        // flage=0 makes 302 a non-default address at first.
        insert("addresses", "adressId=302,uid=2,name=赵六,phone=13900000003,pid=1,cid=11,aid=111,pname=浙江省,cname=杭州市," +
            "aname=西湖区,adress=文三路2号,flage=0")
        val book = open<MyAddressActivity>(open(my("2"), "设置"), "收货地址")
        waitUntil { "赵六" in Screens.texts(book) }
        row(book, R.id.rv_my_address, 1, R.id.cb_item_address).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "已设为默认地址" }
        // Setting a default also clears the old one: 302 becomes "1" and 301 drops to "0".
        assertEquals("1", Store.text(store.find("addresses", "adressId", "302"), "flage"))
        assertEquals("0", Store.text(store.find("addresses", "adressId", "301"), "flage"))

        // Once 赵六 sorts first, row 1 is 王五, so the delete below targets address 301.
        waitUntil { Screens.texts(book).indexOf("赵六") < Screens.texts(book).indexOf("王五") }
        row(book, R.id.rv_my_address, 1, R.id.tv_item_address_del).performClick()
        // Delete only asks first; nothing is removed until the positive button is clicked.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确定要删除此地址吗?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" }
        assertNull(store.find("addresses", "adressId", "301"))
        waitUntil { "王五" !in Screens.texts(book) }
    }

    /**
     * With isSelect true, tapping a row does not open it. The row is returned as the addressBean
     * extra with RESULT_OK, and the screen finishes.
     */
    @Test
    fun inSelectModeARowGoesBackAsTheAddress() {
        SaplingApplication.userId = "2"
        val book = Screens.start<MyAddressActivity>(Intent(app, MyAddressActivity::class.java).putExtra("isSelect", true))
        waitUntil { "王五" in Screens.texts(book) }
        row(book, R.id.rv_my_address, 0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(book).resultCode)
        assertEquals("301", (shadowOf(book).resultIntent.getSerializableExtra("addressBean") as MyAddressBean.AdressListBean).adressId)
        assertTrue(book.isFinishing)
    }

    /** Picks province, city and area in the region dialog by their names. */
    private fun pickRegion(a: FragmentActivity, vararg names: String) {
        // The region dialog is the fragment tagged selectAddress; its view exists only after the
        // transaction runs, hence the wait.
        waitUntil { a.supportFragmentManager.findFragmentByTag("selectAddress")?.view != null }
        val dialog = a.supportFragmentManager.findFragmentByTag("selectAddress")!!.view!!
        // No text may repeat in the dialog, so each name tapped below matches one view only.
        Screens.texts(dialog).let { assertEquals(it.distinct(), it) }
        // Names are tapped in the order given, and each one must be found.
        names.forEach { assertTrue(tapIn(dialog, it)) }
        // 确定 applies the choice. With no names given, it still sets a region, as the form-check
        // test shows.
        assertTrue(tapIn(dialog, "确定"))
        waitUntil { true }
    }

    @Test
    fun aNewAddressTakesItsRegionFromTheDialog() {
        val book = open<MyAddressActivity>(open(my("1"), "设置"), "收货地址")
        val add = open<AddressAddActivity>(book, "新增收货地址")
        fill(add, R.id.et_add_address_name to "李四", R.id.et_add_address_phone to "13900000005",
            R.id.et_add_address_detail to "中山路9号")
        Screens.tap(add, "所在地区")
        pickRegion(add, "江苏省", "苏州市", "吴中区")
        // Province, city and area are joined with no separator.
        assertEquals("江苏省苏州市吴中区", text(add, R.id.tv_address_add_address))
        Screens.tap(add, "所在地区")
        // After a full Zhejiang pick, tapping 江苏省 again yields 江苏省南京市玄武区. So picking a province
        // replaces city and area rather than keeping 宁波市 or 鄞州区.
        pickRegion(add, "浙江省", "宁波市", "鄞州区", "江苏省")
        assertEquals("江苏省南京市玄武区", text(add, R.id.tv_address_add_address))
        toast(add, "保存", "添加成功")
        val saved = store.find("addresses", "uid", "1")
        // The saved aid follows the last pick, not the first.
        assertEquals("211", Store.text(saved, "aid"))
        // The new address is stored with flage 1, though the form sets nothing for it.
        assertEquals("1", Store.text(saved, "flage"))
    }

    /**
     * The checks run in order: name, phone, region, then detail address.
     */
    @Test
    fun theAddressFormChecksItsFields() {
        SaplingApplication.userId = "1"
        val add = Screens.start<AddressAddActivity>(Intent(app, AddressAddActivity::class.java))
        toast(add, "保存", "请输入收件人姓名")
        fill(add, R.id.et_add_address_name to "李四", R.id.et_add_address_phone to "1390")
        toast(add, "保存", "请输入正确的手机号")
        fill(add, R.id.et_add_address_phone to "13900000005")
        toast(add, "保存", "请选择省市区")
        Screens.tap(add, "所在地区")
        // Confirming the dialog with no taps sets a region, so the next failure is the detail
        // address.
        pickRegion(add)
        toast(add, "保存", "请输入详细地址")
        assertNull(store.find("addresses", "uid", "1"))
    }

    @Test
    fun anAddressIsEditedFromTheBook() {
        val book = open<MyAddressActivity>(open(my("2"), "设置"), "收货地址")
        waitUntil { "王五" in Screens.texts(book) }
        // The first 编辑 in layout order belongs to row 0, address 301.
        val edit = open<AddressEditActivity>(book, "编辑")
        assertEquals("江苏省南京市玄武区", text(edit, R.id.tv_address_edit_address))
        fill(edit, R.id.et_edit_address_name to "王五五")
        Screens.tap(edit, "所在地区")
        // Only province and city are tapped, yet the stored aid changes to 121, so the area is set
        // without a tap.
        pickRegion(edit, "浙江省", "宁波市")
        toast(edit, "保存", "修改成功")
        val saved = store.find("addresses", "adressId", "301")
        assertEquals("王五五", Store.text(saved, "name"))
        assertEquals("宁波市", Store.text(saved, "cname"))
        assertEquals("121", Store.text(saved, "aid"))
    }

    private fun shop(uid: String, farmerId: String): ShopDetailActivity {
        SaplingApplication.userId = uid
        val shop = Screens.start<ShopDetailActivity>(Intent(app, ShopDetailActivity::class.java).putExtra("farmerId", farmerId))
        // The follow label is only meaningful once the page has loaded, and the non-empty shop
        // name marks that point.
        waitUntil { text(shop, R.id.tv_shop_detail_top_name).isNotEmpty() }
        return shop
    }

    @Test
    fun aShopIsFollowedFromItsPage() {
        val shop = shop("2", "1")
        assertEquals("+ 关注", text(shop, R.id.tv_include_shop_detail_top_attation))
        toast(shop, "+ 关注", "关注成功")
        waitUntil { text(shop, R.id.tv_include_shop_detail_top_attation) == "已关注" }
        // farmerId is stored as the string "1".
        assertEquals("1", Store.text(store.find("follows", "uid", "2"), "farmerId"))
    }

    @Test
    fun theServerRefusesFollowingOneselfOrTwice() {
        // User 1 following farmer 1 is refused as a self-follow.
        toast(shop("1", "1"), "+ 关注", "不能关注自己")
        insert("follows", "uid=2,farmerId=1")
        // The inserted follow makes the page show 已关注. Tapping it only toasts 已关注 and neither
        // unfollows nor adds a row.
        toast(shop("2", "1"), "已关注", "已关注")
        assertEquals(1, store.where("follows", "uid", "2").size)
    }

    @Test
    fun myFollowsAreSearchedOpenedAndUnfollowed() {
        insert("follows", "uid=2,farmerId=1")
        val follows = open<MyAttationActivity>(my("2"), "我的关注")
        waitUntil { "青山苗圃" in Screens.texts(follows) }
        val search = follows.findViewById<EditText>(R.id.et_my_attation_search)
        // Setting the text alone does not search; the IME search action triggers it.
        search.setText("绿林")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { "青山苗圃" !in Screens.texts(follows) }
        search.setText("青山")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { "青山苗圃" in Screens.texts(follows) }

        Screens.tap(follows, "青山苗圃")
        // nextStartedActivity pops the intent, so the shop screen is only inspected, never built.
        val next = shadowOf(follows).nextStartedActivity
        assertEquals(ShopDetailActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("farmerId"))

        toast(follows, "取消关注", "取消关注成功")
        waitUntil { "青山苗圃" !in Screens.texts(follows) }
        assertTrue(store.where("follows", "uid", "2").isEmpty())
    }

    @Test
    fun myInviteesAreListedAndTheInviteIsShared() {
        // Each short name is prefixed into its full android.permission string and granted before
        // the screen starts.
        shadowOf(app).grantPermissions(*arrayOf("WRITE_EXTERNAL_STORAGE", "ACCESS_FINE_LOCATION", "CALL_PHONE",
            "READ_EXTERNAL_STORAGE", "GET_ACCOUNTS").map { "android.permission.$it" }.toTypedArray())
        val invite = open<MyInviteActivity>(my("1"), "邀请好友")
        waitUntil { "绿林采购" in Screens.texts(invite) }
        assertTrue("13800000002" in Screens.texts(invite))

        // The UMeng stand-in's panel answers at once that WeChat is not installed; ShareUtils prints that error.
        val err = ByteArrayOutputStream()
        // System.err is swapped for the tap and restored in finally, so a failed wait does not
        // leave later output going into this buffer.
        val old = System.err
        // Autoflush is on, so each println reaches the buffer that the wait polls.
        System.setErr(PrintStream(err, true))
        try {
            Screens.tap(invite, "分享邀请")
            waitUntil { "微信未安装" in err.toString() }
        } finally {
            System.setErr(old)
        }
    }
}
