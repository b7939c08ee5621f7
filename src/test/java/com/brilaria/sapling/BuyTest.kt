/*
 * Drives the buy-request screens end to end under SaplingTestRunner and checks the runner's server
 * store after the UI steps. Each test sets SaplingApplication.userId so the screens act as that
 * user. It either starts from the launcher through startApp or opens BuyDetailActivity directly
 * with an "id" extra. It then taps, waits with waitUntil, and compares toasts, started intents and
 * store rows. The top-level helpers after the class are shared with other test classes in the
 * package. They turn common steps (typing, clicking by view id, confirming the latest dialog,
 * picking a region, reading the next started intent) into single calls.
 */
package com.brilaria.sapling

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.BuyDetailActivity
import com.brilaria.sapling.ui.activity.BuyHallActivity
import com.brilaria.sapling.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.Store
import java.util.concurrent.TimeUnit

/** Buy requests. */
@RunWith(SaplingTestRunner::class)
class BuyTest {
    /**
     * A getter, so every access reads the runner's current server store rather than one captured
     * when the test instance was built.
     */
    private val store get() = SaplingTestRunner.server.store
    /**
     * Looks up the buys row whose buyId equals id; the tests use a null result to prove that a
     * delete reached the store.
     */
    private fun buy(id: String) = store.find("buys", "buyId", id)

    @Test
    fun theHallFromHomeSearchesAndOpensARequestItsPublisherAChatAndACall() {
        // User 2 browses the hall; the asserted chat target and farmerId show that the rows it
        // opens belong to publisher 1.
        val main = startApp("2")
        Screens.tap(main, "求购大厅")
        val hall = Screens.next<BuyHallActivity>(main)
        // Both requests must be listed before searching, so the later disappearance of the second
        // can only come from the search.
        waitUntil { hall.shows("求购桂花", "求购红叶石楠") }
        search(hall, R.id.et_include_search_title, "桂花")
        waitUntil { !hall.shows("求购红叶石楠") }
        // Each row icon starts an activity; the following assertion takes that intent from the
        // shadow's started-activity queue before the next click queues another.
        click(hall, R.id.iv_item_buy_hall_msg)
        assertEquals("1", chatPartner(hall))
        click(hall, R.id.iv_item_buy_hall_phone)
        assertEquals("tel:13800000001", dialled(hall))
        click(hall, R.id.iv_item_buy_hall_img)
        assertEquals("1", shadowOf(hall).nextStartedActivity.getStringExtra("farmerId"))
        Screens.tap(hall, "求购桂花")
        val detail = Screens.next<BuyDetailActivity>(hall)
        // The detail text shows the expected price with a ¥ sign and two decimals.
        waitUntil { detail.shows("期望价: ¥500.00") }
    }

    @Test
    fun theDetailLetsAVisitorChatOrCallAndItsOwnerShelveOrDelete() {
        // Request 202 is opened twice: first as user 2, a visitor who gets no 编辑 button, then as
        // user 1, who gets the owner actions.
        SaplingApplication.userId = "2"
        val visitor = Screens.start<BuyDetailActivity>(detail("202"))
        waitUntil { visitor.shows("需求量: 20棵") }
        assertFalse(visitor.shows("编辑"))
        Screens.tap(visitor, "私信")
        assertEquals("1", chatPartner(visitor))
        Screens.tap(visitor, "打电话")
        assertEquals("tel:13800000001", dialled(visitor))

        SaplingApplication.userId = "1"
        val owner = Screens.start<BuyDetailActivity>(detail("202"))
        waitUntil { owner.shows("编辑") }
        Screens.tap(owner, "下架")
        // Shelving flips the button label to 上架 and stores online as "0"; the toast and row are
        // read only after the label changes, so the request has finished.
        waitUntil { owner.shows("上架") }
        assertEquals("下架成功", toast())
        assertEquals("0", Store.text(buy("202"), "online"))
        Screens.tap(owner, "删除")
        // Deleting goes through the confirm dialog; the screen finishes and the row leaves the
        // store only after 确定.
        confirmDialog()
        waitUntil { owner.isFinishing }
        assertEquals("删除成功", toast())
        assertNull(buy("202"))
    }

    @Test
    fun aRequestPublishedFromThePublishOverlayIsCheckedAndThenInTheHall() {
        val main = startApp("1")
        Screens.tap(main, "发布供求")
        Screens.tap(main, "发布求购")
        val publish = Screens.next<FragmentActivity>(main)
        // Each pass taps 发布 while that field is still empty and expects its toast, then fills it,
        // so the checks run in order: name, count, price.
        for ((id, value, message) in listOf(Triple(R.id.et_publish_buy_name, "求购樱花", "请输入名称"),
                Triple(R.id.et_publish_buy_num, "30", "请输入需要的数量"), Triple(R.id.et_publish_buy_price, "80", "请输入价格"))) {
            Screens.tap(publish, "发布")
            assertEquals(message, toast())
            type(publish, id, value)
        }
        type(publish, R.id.et_publish_buy_unit, "棵")
        Screens.tap(publish, "发布")
        // With name, count, price and unit filled, the region is the only input left, so 发布 must
        // end in the region toast.
        waitUntil { toast() == "请选择所在地区" }
        // pickRegion confirms the dialog's first province, city and area, which here give
        // 浙江省杭州市西湖区.
        pickRegion(publish, R.id.tv_publish_buy_pca)
        assertEquals("浙江省杭州市西湖区", Screens.texts(publish).first { it.startsWith("浙江") })
        Screens.tap(publish, "发布")
        waitUntil { publish.isFinishing }
        assertEquals("发布成功", toast())
        val row = store.find("buys", "buyName", "求购樱花")!!
        // The saved row must carry publisher uid 1, the typed 80 stored as 80.00, the count 30 and
        // the area name of the picked region.
        assertEquals(listOf("1", "80.00", "30", "西湖区"), listOf("buid", "price", "count", "aname").map { Store.text(row, it) })
        val hall = Screens.start<BuyHallActivity>(Intent(publish, BuyHallActivity::class.java))
        waitUntil { hall.shows("求购樱花") }
    }

    @Test
    fun anEditedRequestShowsItsChangeInTheDetailOnReturn() {
        SaplingApplication.userId = "1"
        // Built through a controller rather than Screens.start so the test can later drive the
        // lifecycle back to resumed and see the detail reload.
        val controller = Robolectric.buildActivity(BuyDetailActivity::class.java, detail("202")).setup()
        val detail = controller.get()
        waitUntil { detail.shows("编辑") }
        Screens.tap(detail, "编辑")
        val edit = Screens.next<Activity>(detail)
        assertEquals("求购桂花", edit.findViewById<EditText>(R.id.et_publish_buy_name).text.toString())
        // A single space counts as no count, so 发布 shows the count toast instead of saving.
        type(edit, R.id.et_publish_buy_num, " ")
        Screens.tap(edit, "发布")
        assertEquals("请输入需要的数量", toast())
        type(edit, R.id.et_publish_buy_num, "25")
        type(edit, R.id.et_publish_buy_price, "650")
        Screens.tap(edit, "发布")
        waitUntil { edit.isFinishing }
        assertEquals("修改成功", toast())
        // Stopping and restarting the detail plays the return from the edit screen; the new price
        // and count must appear after it, with the place unchanged.
        controller.pause().stop().restart().resume()
        waitUntil { detail.shows("期望价: ¥650.00", "需求量: 25棵", "需求地: 浙江省杭州市西湖区转塘") }
    }

    @Test
    fun myRequestsFromMyPageListOnlyMineAndAreDeletedAfterConfirming() {
        val main = startApp("1")
        Screens.tap(main, "我的")
        Screens.tap(main, "我的求购")
        val mine = Screens.next<Activity>(main)
        waitUntil { mine.shows("求购桂花") }
        // User 1's list must leave out 求购红叶石楠, which the hall does list, so only the user's own
        // requests appear.
        assertFalse(mine.shows("求购红叶石楠"))
        click(mine, R.id.iv_item_buy_del)
        confirmDialog()
        waitUntil { !mine.shows("求购桂花") }
        assertEquals("删除成功", toast())
        assertNull(buy("202"))
        // The title bar's right-hand view opens the publish screen; started reduces that intent to
        // its simple class name.
        click(mine, R.id.tv_include_search_title_right)
        assertEquals("PublishBuyActivity", started(mine))
    }

    /**
     * Built on the application context because no activity exists yet in the tests that start on
     * the detail screen.
     */
    private fun detail(id: String) =
        Intent(RuntimeEnvironment.getApplication(), BuyDetailActivity::class.java).putExtra("id", id)
}

// Steps shared with SupplyTest.

/** The app from its launcher entry, with uid logged in, past the splash to the main tabs. */
internal fun startApp(uid: String): MainActivity {
    // Writes sp_isFirst false with commit, which writes synchronously, so the value is stored
    // before the splash is launched.
    RuntimeEnvironment.getApplication().getSharedPreferences("shared_data", Context.MODE_PRIVATE).edit()
        .putBoolean("sp_isFirst", false).commit()
    // Set before the splash starts, so every screen from there on reads this uid.
    SaplingApplication.userId = uid
    val splash = Screens.launch<SplashActivity>()
    // Advances the main looper's clock by three seconds, so delayed work the splash posted within
    // that time runs before the next started activity is taken.
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
    return Screens.next(splash)
}

/**
 * True only when every given text is among the activity's texts; with no arguments it is always
 * true.
 */
internal fun Activity.shows(vararg texts: String) = Screens.texts(this).containsAll(texts.toList())

/**
 * Null when no toast has been shown.
 */
internal fun toast(): String? = ShadowToast.getTextOfLatestToast()

internal fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

/**
 * Searches from the window's decor view, so any view in the window can be found by id.
 */
internal fun click(activity: Activity, id: Int) = click(activity.window.decorView, id)

internal fun click(root: View, id: Int) {
    root.findViewById<View>(id).performClick()
    // The always-true condition makes this only a pass through waitUntil after the click.
    waitUntil { true }
}

/** Types text into a search box and presses the keyboard's search key. */
internal fun search(activity: Activity, id: Int, text: String) {
    // The text is set first so that the search action reads the new query.
    type(activity, id, text)
    activity.findViewById<EditText>(id).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
}

/** Answers DialogManager's "提示" dialog with 确定. */
internal fun confirmDialog() {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // The same pass through waitUntil as after a click, taken once the confirm button is pressed.
    waitUntil { true }
}

/** Opens the region dialog and confirms its first province, city and area. */
internal fun pickRegion(activity: FragmentActivity, id: Int) {
    click(activity, id)
    // The fragment's view exists only after it has been created, so the confirm button is looked
    // up once that view is not null.
    waitUntil { activity.supportFragmentManager.findFragmentByTag("selectAddress")?.view != null }
    click(activity.supportFragmentManager.findFragmentByTag("selectAddress")!!.view!!, R.id.tv_dialog_select_address_comfirm)
}

/** The next screen started: its class's simple name. */
internal fun started(activity: Activity) = shadowOf(activity).nextStartedActivity.component!!.className.substringAfterLast('.')

/** The number the dialler was just opened with. */
internal fun dialled(activity: Activity): String? = shadowOf(activity).nextStartedActivity.dataString

/** The user a conversation was just opened with (through the RongIM stand-in's intent). */
internal fun chatPartner(activity: Activity): String? =
    shadowOf(activity).nextStartedActivity.data!!.getQueryParameter("targetId")
