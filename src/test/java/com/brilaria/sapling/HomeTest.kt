/*
 * Tests the home tab and the screens it reaches. These include the banners, shortcuts and supply
 * list, the location permission, the news list with paging and search, news details and web pages.
 * They also cover search history, settings with cache clearing and logout, the static article
 * pages and the version check. Tests reach the server only through SaplingTestRunner's store,
 * seeding rows or the seed's version object before acting and reading rows afterwards to check
 * writes. main() starts MainActivity for a uid and waits for the home data and, when logged in,
 * for the user bean. forgetTheLastUser clears that bean before each test, so the wait cannot pass
 * on one left from an earlier test.
 */
package com.brilaria.sapling

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.ProviderSearchBean
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.NewsListActivity
import com.brilaria.sapling.ui.activity.SearchActivity
import com.brilaria.sapling.ui.activity.SettinsActivity
import com.brilaria.sapling.ui.activity.WebFromActivity
import com.brilaria.sapling.utils.LocationManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Home, ads, news, search, settings, static pages and the version check. */
@RunWith(SaplingTestRunner::class)
class HomeTest {
    /**
     * Both are getters, so each use fetches the current application and store.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = SaplingTestRunner.server.store

    @Before
    fun forgetTheLastUser() {
        // Without this reset, main() could see a userBean from a previous test and stop waiting
        // before the new user's data arrives.
        SaplingApplication.userBean = null
    }

    private fun main(uid: String = ""): MainActivity {
        SaplingApplication.userId = uid
        val main = Screens.start<MainActivity>(Intent(app, MainActivity::class.java))
        // 银杏 is one of the supply rows, so its presence means the home list loaded; an empty uid
        // means logged out, where no user bean is awaited.
        waitUntil { "银杏" in Screens.texts(main) && (uid.isEmpty() || SaplingApplication.userBean != null) }
        return main
    }

    /**
     * Gives the simple name of the next started activity's class; reading it takes that intent off
     * the queue.
     */
    private fun opened(activity: Activity) = shadowOf(activity).nextStartedActivity.component!!.className.substringAfterLast('.')

    /**
     * Opens the news list directly and waits for its first article, so callers get a filled list.
     */
    private fun newsList() = Screens.start<NewsListActivity>(Intent(app, NewsListActivity::class.java)).also { list ->
        waitUntil { "苗圃基地探访" in Screens.texts(list) }
    }

    private fun scrollTo(rv: RecyclerView, position: Int) {
        rv.scrollToPosition(position)
        // scrollToPosition only requests the scroll; the holder exists once layout has run, which
        // the wait covers.
        waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
    }

    /**
     * Reads the HTML last passed to loadDataWithBaseURL on the given WebView, where these screens
     * put article bodies.
     */
    private fun html(activity: Activity, id: Int) = shadowOf(activity.findViewById<WebView>(id)).lastLoadDataWithBaseURL.data

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { true }
    }

    @Test
    fun homeShowsBannersShortcutsAndSuppliesAndLocatesOnceAllowed() {
        val main = main()
        assertTrue(Screens.texts(main).containsAll(listOf("秋季苗木交易会", "资讯", "求购大厅", "供应大厅", "购物车", "消息")))
        val supplies = (main.findViewById<RecyclerView>(R.id.rv_home).adapter as BaseQuickAdapter<*, *>).data
        assertEquals(listOf("银杏", "红枫"), supplies.map { (it as ProviderSearchBean.SupListBean).goodName })
        // Home asks for location on start; granting it and replaying the result with an all-zero
        // grant array (0 is PERMISSION_GRANTED) sends the activity down the granted path.
        val ask = shadowOf(main).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in ask.requestedPermissions)
        shadowOf(app).grantPermissions(*ask.requestedPermissions)
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size))
        waitUntil { true }
        // LocationManager keeps the client in a private field, read by reflection to check that
        // granting started the client.
        val client = LocationManager::class.java.getDeclaredField("locationClient").apply { isAccessible = true }.get(LocationManager)
        assertTrue((client as AMapLocationClient).isStarted)
        // sp_lat still reads as the default "0", so no latitude has been saved at this point.
        assertEquals("0", app.getSharedPreferences("shared_data", Context.MODE_PRIVATE).getString("sp_lat", "0"))

        Screens.tap(main, "供应大厅")
        assertEquals("ProviderHallActivity", opened(main))
        Screens.tap(main, "购物车")
        // Logged out, the cart shortcut opens LoginActivity instead.
        assertEquals("LoginActivity", opened(main))
    }

    @Test
    fun aBannerOpensItsAd() {
        val main = main()
        Screens.tap(main, "新用户认证有礼")
        val ad = Screens.next<Activity>(main)
        waitUntil { Screens.texts(ad).containsAll(listOf("新用户认证有礼", "2026-10-25")) }
        // The ad body is loaded into the WebView as HTML, so its text is checked there and not
        // among the view texts.
        assertTrue("完成种植户认证即可发布供应" in html(ad, R.id.wv_ad_detail_content))
    }

    @Test
    fun theNewsListShowsThreeRowKindsOpensPicturesPagesAndSearches() {
        // Ten rows of item type 0 are added to the seeded news so the list spans more than one
        // page: 10 rows after the first page, 13 after the retried second.
        for (i in 1..10) store.insert("news", JsonObject().apply {
            addProperty("newId", "9$i"); addProperty("itemType", 0); addProperty("title", "快讯$i")
            addProperty("time", "2026-10-%02d".format(i)); add("img", JsonArray())
        })
        val main = main()
        Screens.tap(main, "资讯")
        val list = Screens.next<NewsListActivity>(main)
        waitUntil { "苗圃基地探访" in Screens.texts(list) }
        val rv = list.findViewById<RecyclerView>(R.id.rv_news_list)
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        // Positions 1 to 3 hold the three row kinds in the order 2, 1, 0.
        assertEquals(listOf(2, 1, 0), (1..3).map { adapter.getItemViewType(it) })
        scrollTo(rv, 2)
        // Clicks the second picture of the two-picture row's inner list, which opens the viewer on
        // 2/3.
        list.findViewById<RecyclerView>(R.id.rv_item_news_list_pic_two_pic).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue("2/3" in Screens.texts(Screens.next<Activity>(list)))

        assertEquals(10, adapter.data.size)
        // Inside failing for "new_gon_center" the next page ends in the retry text; the tap below
        // asks for that page again and the list grows from 10 to 13.
        failing("new_gon_center") {
            scrollTo(rv, adapter.itemCount - 1)
            waitUntil { "加载失败，点击重试" in Screens.texts(list) }
        }
        Screens.tap(list, "加载失败，点击重试") // the failed page is asked again
        waitUntil { adapter.data.size == 13 }
        // A search replaces the list instead of appending, so the data shrinks to the one match.
        list.findViewById<EditText>(R.id.et_include_search_title).apply { setText("银杏") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { adapter.data.size == 1 }
        assertTrue("银杏种植技术" in Screens.texts(list))
    }

    @Test
    fun newsDetailShowsTheArticleOrOffersTheVideo() {
        val list = newsList()
        // Scrolls so the target row is laid out before its title is tapped.
        scrollTo(list.findViewById(R.id.rv_news_list), 3)
        Screens.tap(list, "苗木价格周报")
        val article = Screens.next<Activity>(list)
        // The text "121" appearing marks the article detail as loaded; the body itself is checked
        // in the WebView HTML.
        waitUntil { "121" in Screens.texts(article) }
        assertTrue("本周红枫价格上涨百分之五" in html(article, R.id.wv_news_detail))

        scrollTo(list.findViewById(R.id.rv_news_list), 0)
        Screens.tap(list, "苗圃基地探访")
        val video = Screens.next<Activity>(list)
        // For a video article the video area turns visible, and clicking it starts a player intent
        // carrying the title and the video url.
        waitUntil { video.findViewById<View>(R.id.rl_news_detail_video).visibility == View.VISIBLE }
        video.findViewById<View>(R.id.rl_news_detail_video).performClick()
        val player = shadowOf(video).nextStartedActivity
        assertEquals("苗圃基地探访 /Documents/news/503.mp4", player.getStringExtra("title") + " " + player.getStringExtra("url"))
        // Launching the player from that intent runs its startup with these extras as well.
        Screens.start<Activity>(player)
    }

    @Test
    fun theNewsHeaderListsAddressesThatOpenInTheWebPage() {
        val list = newsList()
        list.findViewById<View>(R.id.iv_head_view_news_list).performClick()
        val addresses = Screens.next<Activity>(list)
        waitUntil { "园林绿化资讯" in Screens.texts(addresses) }
        Screens.tap(addresses, "全国苗木信息网")
        val web = Screens.next<Activity>(addresses)
        assertTrue("新闻地址" in Screens.texts(web))
        // The address row loads its url into the WebView rather than inline HTML, so lastLoadedUrl
        // is what is checked.
        assertEquals("http://127.0.0.1/news?id=1", shadowOf(web.findViewById<WebView>(R.id.wv_web)).lastLoadedUrl)
    }

    @Test
    fun searchOffersTagsKeepsTheSearchInHistoryAndDeletesIt() {
        val main = main("2")
        Screens.tap(main, "搜索苗木")
        // Built with a controller so the test can pause and resume the search screen and see it
        // reload its history.
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        waitUntil { Screens.texts(search.get()).containsAll(listOf("红枫", "银杏", "香樟", "桂花")) }
        val box = search.get().findViewById<EditText>(R.id.et_include_search_title)
        // Searching with an empty box only shows the hint toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入品名、地区", ShadowToast.getTextOfLatestToast())
        box.setText("红枫")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val hall = Screens.next<Activity>(search.get())
        waitUntil { "产地: 转塘苗木基地" in Screens.texts(hall) }

        // After pausing and resuming, the saved search appears as a single history chip, whose
        // click starts a search with the same text.
        search.pause().resume()
        val history = search.get().findViewById<ViewGroup>(R.id.fl_search_history)
        waitUntil { history.childCount == 1 }
        history.getChildAt(0).performClick()
        assertEquals("红枫", shadowOf(search.get()).nextStartedActivity.getStringExtra("searchStr"))
        // Deleting history removes the chips, hides the history title and leaves user 2 with no
        // searchHistory rows in the store.
        search.get().findViewById<View>(R.id.iv_search_del).performClick()
        waitUntil { history.childCount == 0 }
        assertEquals(View.GONE, search.get().findViewById<View>(R.id.ll_search_history_title).visibility)
        assertTrue(store.where("searchHistory", "uid", "2").isEmpty())
    }

    @Test
    fun settingsFromMyTabClearTheCacheRouteAndLogOut() {
        // A 4096-byte file gives the cache a size shown in K before clearing and 0.00M after.
        File(app.cacheDir, "old.bin").writeBytes(ByteArray(4096))
        val main = main("1")
        Screens.tap(main, "设置")
        val settings = Screens.next<Activity>(main)
        assertTrue("v1.0" in Screens.texts(settings))
        assertTrue(settings.findViewById<TextView>(R.id.tv_settings_cache_clear).text.endsWith("K"))
        Screens.tap(settings, "清除缓存")
        confirm()
        assertTrue("0.00M" in Screens.texts(settings))
        assertFalse(File(app.cacheDir, "old.bin").exists())
        Screens.tap(settings, "收货地址")
        assertEquals("MyAddressActivity", opened(settings))
        Screens.tap(settings, "发票管理")
        assertEquals("TicketManagerActivity", opened(settings))
        Screens.tap(settings, "关于我们")
        // 关于我们 starts the static page screen with type 2, the same type
        // staticPagesShowTheirArticles opens for that page.
        assertEquals(2, shadowOf(settings).nextStartedActivity.getIntExtra("type", -1))

        Screens.tap(settings, "退出登录")
        confirm()
        assertEquals("LoginActivity", opened(settings))
        // Logout empties userId, and the main tab still open behind shows the logged-out 登录/注册
        // entry.
        assertEquals("", SaplingApplication.userId)
        assertTrue("登录/注册" in Screens.texts(main))
    }

    @Test
    fun staticPagesShowTheirArticles() {
        // Each type extra maps to the title shown on screen and a phrase from its HTML body, split
        // at the first space.
        val pages = mapOf(0 to "平台服务协议 发布的供求信息应真实有效", 1 to "提现说明 1-3个工作日到账",
            2 to "关于我们 一个苗木交易平台", 7 to "交易流程 下单、付款、发货")
        for ((type, page) in pages) {
            val web = Screens.start<WebFromActivity>(Intent(app, WebFromActivity::class.java).putExtra("type", type))
            // Waits until the page's HTML has been loaded before title and body are compared.
            waitUntil { shadowOf(web.findViewById<WebView>(R.id.wv_web_from)).lastLoadDataWithBaseURL != null }
            assertTrue(page.substringBefore(' ') in Screens.texts(web))
            assertTrue(page.substringAfter(' ') in html(web, R.id.wv_web_from))
        }
    }

    @Test
    fun theVersionCheckSaysUpToDateOrOffersTheNewerVersion() {
        val settings = Screens.start<Activity>(Intent(app, SettinsActivity::class.java))
        Screens.tap(settings, "版本更新")
        // With the seeded version, the check reports that the app is current.
        waitUntil { ShadowToast.getTextOfLatestToast() == "当前已是最新版本" }

        // Raising VerNum in the seed makes the next check find a newer version; the dialog message
        // joins "发现新版本 v", the number, a newline and content.
        store.seed.getAsJsonObject("version").apply {
            addProperty("VerNum", "1.2"); addProperty("content", "新增视频供应"); addProperty("VURL", "http://127.0.0.1/sapling.apk")
        }
        Screens.tap(settings, "版本更新")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("发现新版本 v1.2\n新增视频供应", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        confirm()
        // Confirming the dialog starts an intent whose data is the VURL from the seed.
        assertEquals("http://127.0.0.1/sapling.apk", shadowOf(settings).nextStartedActivity.dataString)
    }
}
