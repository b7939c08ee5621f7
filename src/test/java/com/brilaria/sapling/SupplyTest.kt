/*
 * Drives the supply screens under Robolectric against the test runner's server store. Each test
 * opens a screen, acts on it through the Screens helpers and shared functions such as waitUntil,
 * tap and toast, and then checks two things: what the screen shows, and which rows or files the
 * store holds afterwards. Several tests set SaplingApplication.userId before opening a screen, so
 * the same goods render for a buyer (user 2) or for their owner (user 1). The picture helpers at
 * the end feed the album picker and the picture grid with large PNG files. assertJpeg then proves
 * that the upload reached the store as a JPEG.
 */
package com.brilaria.sapling

import android.Manifest.permission
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.SizeSelectBean
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.GoodsDetailActivity
import com.brilaria.sapling.ui.activity.MyProviderActivity
import com.brilaria.sapling.ui.activity.NewsDetailActivity
import com.brilaria.sapling.ui.activity.ProviderHallActivity
import com.brilaria.sapling.ui.activity.PublishProviderActivity
import com.brilaria.sapling.ui.activity.ShopDetailActivity
import com.brilaria.sapling.ui.activity.WatchPhotoListActivityNet
import com.cjt2325.cameralibrary.JCameraView
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.Store
import java.io.File

/** Supplies and their media screens. Native graphics: Luban really compresses. */
@RunWith(SaplingTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SupplyTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so every use reads SaplingTestRunner.server as it
     * stands at that moment.
     */
    private val store get() = SaplingTestRunner.server.store
    /**
     * Returns the goods row with that id, or null once the row is gone, which is what the delete
     * step relies on.
     */
    private fun goods(id: String) = store.find("goods", "id", id)
    /**
     * Builds an explicit intent for the screen with at most one string extra and starts it through
     * Screens.start, typed as FragmentActivity.
     */
    private fun open(screen: Class<*>, key: String = "", value: String = "") =
        Screens.start<FragmentActivity>(Intent(app, screen).putExtra(key, value))

    @Test
    fun theProviderHallFromHomeListsGoodsOnTheShelfSearchesAndOpensOne() {
        val main = startApp("2")
        Screens.tap(main, "供应大厅")
        val hall = Screens.next<Activity>(main)
        // 香樟 is the goods that the My-supplies test later puts back on the shelf, so the hall is
        // expected to leave it out while both on-shelf goods appear.
        waitUntil { hall.shows("红枫", "银杏") }
        assertFalse(hall.shows("香樟"))
        search(hall, R.id.et_include_search_title, "银")
        // The hall must drop 红枫 once the query 银 is entered; only 银杏 stays, and tapping it must
        // pass goodsId 102 on.
        waitUntil { !hall.shows("红枫") }
        Screens.tap(hall, "银杏")
        assertEquals("102", shadowOf(hall).nextStartedActivity.getStringExtra("goodsId"))
    }

    @Test
    fun homeAndTheHallAskAFailedNextPageAgainFromTheFooter() {
        // Adds ten on-shelf goods with ids 91 to 910 ("9" followed by 1..10), so the home and hall
        // lists hold more rows to page through.
        for (i in 1..10) store.insert("goods", JsonObject().apply {
            addProperty("id", "9$i"); addProperty("goodName", "苗木$i"); addProperty("line", "1")
        })
        val main = startApp("2")
        // The same next-page retry is checked twice against the quality_supply request: first on
        // the home list, then on the hall list.
        retryNextPage(main, main.findViewById(R.id.rv_home), "quality_supply")
        val hall = open(ProviderHallActivity::class.java)
        retryNextPage(hall, hall.findViewById(R.id.rv_provider_hall), "quality_supply")
    }

    @Test
    fun theGoodsDetailLetsABuyerCartBuyVisitAndChatAndItsOwnerShelveOrDelete() {
        // As user 2 this goods belongs to someone else, so the buyer actions appear; user 1 is its
        // owner and gets the edit, shelve and delete actions.
        SaplingApplication.userId = "2"
        val buyer = open(GoodsDetailActivity::class.java, "goodsId", "102")
        waitUntil { buyer.shows("银杏", "350.00/棵", "库存 : 80棵", "品质: 普通苗") }
        Screens.tap(buyer, "加入采购车")
        waitUntil { toast() == "加入购物车成功" }
        // The cart row for uid 2 must point at goods 102, the one whose page is open.
        assertEquals("102", Store.text(store.find("carts", "uid", "2"), "id"))
        Screens.tap(buyer, "立即购买")
        Screens.awaitScreen(buyer)
        assertEquals("OrderWriteActivity", started(buyer))
        Screens.tap(buyer, "店铺")
        // 店铺 opens the seller's shop with farmerId 1, the owner that the second half of this test
        // acts as.
        assertEquals("1", shadowOf(buyer).nextStartedActivity.getStringExtra("farmerId"))
        Screens.tap(buyer, "联系卖家")
        assertEquals("1", chatPartner(buyer))

        SaplingApplication.userId = "1"
        val owner = open(GoodsDetailActivity::class.java, "goodsId", "101")
        waitUntil { owner.shows("编辑") }
        Screens.tap(owner, "下架")
        waitUntil { owner.shows("上架") }
        // Taking the goods off the shelf stores line "0"; the My-supplies test sees the reverse,
        // where putting goods back stores "1".
        assertEquals("0", Store.text(goods("101"), "line"))
        Screens.tap(owner, "删除")
        // Delete asks for confirmation first; only after the dialog is confirmed does the screen
        // finish and the row disappear.
        confirmDialog()
        waitUntil { owner.isFinishing }
        assertNull(goods("101"))
    }

    @Test
    fun aSupplyPublishedFromTheOverlayWithAPhotoAndARecordedVideoIsInTheHallAndInMySupplies() {
        val main = startApp("1")
        waitUntil { main.shows("青山苗圃") }
        Screens.tap(main, "发布供求")
        Screens.tap(main, "发布供应")
        Screens.awaitScreen(main)
        val publish = Screens.next<PublishProviderActivity>(main)
        // Each pass taps submit with one more field missing, expects that field's toast, then
        // fills it. The triples follow the order in which the form checks its fields. An id of 0
        // marks the photo step, which goes through the picker instead of a text field.
        for ((id, value, message) in listOf(Triple(R.id.et_edit_provider_name, "紫薇", "请输入名称"),
                Triple(R.id.et_edit_provider_price, "90", "请输入价格"), Triple(0, "", "请上传现场照片"),
                Triple(R.id.et_edit_provider_num, "40", "请输入数量"), Triple(R.id.et_edit_provider_unit, "棵", "请输入单位"))) {
            Screens.tap(publish, "提交")
            assertEquals(message, toast())
            if (id != 0) type(publish, id, value) else pickPictures(publish, picture("a.png"))
        }
        Screens.tap(publish, "提交")
        // The region is checked last, after all five fields, and is picked from its own row.
        assertEquals("请选择省市区", toast())
        pickRegion(publish, R.id.tv_edit_provider_pca)

        // The four permissions are granted before the video button is pressed; the recording
        // screen then opens, although without a camera it reports 相机不可用.
        shadowOf(app).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE,
            permission.RECORD_AUDIO, permission.CAMERA)
        click(publish, R.id.iv_edit_provider_video)
        val record = shadowOf(publish).nextStartedActivity
        val recorder = Screens.start<Activity>(record)
        assertTrue(recorder.shows("相机不可用"))
        // What the camera would report at the end of a recording.
        val video = File(app.cacheDir, "v.mp4").apply { writeBytes(ByteArray(64)) }
        (JCameraView::class.java.getDeclaredField("jCameraListener").apply { isAccessible = true }
            .get(recorder.findViewById(R.id.jcv_video_recode)) as JCameraListener).recordSuccess(video.path, null)
        // Hands the recorder's result code and intent back to the publish screen as the answer to
        // the intent it started.
        shadowOf(publish).receiveResult(record, shadowOf(recorder).resultCode, shadowOf(recorder).resultIntent)

        Screens.tap(publish, "提交")
        waitUntil { publish.isFinishing }
        assertEquals("发布成功", toast())
        val row = store.find("goods", "goodName", "紫薇")!!
        // The typed price 90 is stored as "90.00"; farmerId 1 is the signed-in user, and aname
        // comes from the region picked above.
        assertEquals(listOf("1", "90.00", "西湖区"), listOf("farmerId", "price", "aname").map { Store.text(row, it) })
        // The video bytes pass through unchanged: the file under the row's display path is the
        // same 64 bytes written above.
        assertEquals(64, store.files[Store.text(row, "display")]!!.size)
        assertJpeg(row.getAsJsonArray("detail")[0].asString)
        for (screen in listOf(ProviderHallActivity::class.java, MyProviderActivity::class.java)) {
            val list = open(screen)
            waitUntil { list.shows("紫薇") }
        }
    }

    @Test
    fun anEditedSupplyKeepsItsOldPictureAndAddsTheNewOneCompressed() {
        SaplingApplication.userId = "1"
        // Built with a controller rather than Screens so that the same detail screen can later be
        // paused and resumed, and then checked for the edit.
        val controller = Robolectric.buildActivity(GoodsDetailActivity::class.java,
            Intent(app, GoodsDetailActivity::class.java).putExtra("goodsId", "101")).setup()
        val shown = controller.get()
        waitUntil { shown.shows("编辑") }
        Screens.tap(shown, "编辑")
        val edit = Screens.next<Activity>(shown)
        // b and c are added after the goods' stored picture. Removing grid position 2 and then
        // adding d leaves three pictures, with the stored one still first.
        pickPictures(edit, picture("b.png"), picture("c.png"))
        click(cell(edit, 2), R.id.iv_item_pic_del)
        pickPictures(edit, picture("d.png"))
        type(edit, R.id.et_edit_provider_price, "130")
        Screens.tap(edit, "提交")
        waitUntil { edit.isFinishing }
        assertEquals("修改成功", toast())
        val pictures = goods("101")!!.getAsJsonArray("detail").map { it.asString }
        // The old picture keeps its server path and is not uploaded again; only the newly added
        // one is checked for JPEG compression.
        assertEquals(listOf("/Documents/goods/101-1.jpg"), pictures.take(1))
        assertJpeg(pictures[1])
        assertEquals(3, pictures.size)
        // Cycling the detail screen through pause, stop, restart and resume is what the test
        // expects to make it show the edited goods: three images and price 130.00.
        controller.pause().stop().restart().resume()
        waitUntil { shown.findViewById<LinearLayout>(R.id.ll_goods_detail_imgs).childCount == 3 }
        assertTrue(shown.shows("130.00/棵"))
    }

    @Test
    fun mySuppliesFromMyPageIncludeThoseOffTheShelfAndToggleTheShelfInTheRow() {
        val main = startApp("1")
        Screens.tap(main, "我的")
        Screens.tap(main, "我的供应")
        val mine = Screens.next<Activity>(main)
        waitUntil { mine.shows("红枫", "银杏", "香樟") }
        search(mine, R.id.et_include_search_title, "香")
        waitUntil { !mine.shows("红枫") }
        // After the search only 香樟 (goods 103, off the shelf) is listed, so its row offers 上架;
        // tapping it stores line "1" and the row switches to 下架.
        Screens.tap(mine, "上架")
        waitUntil { toast() == "上架成功" }
        assertTrue(mine.shows("下架"))
        assertEquals("1", Store.text(goods("103"), "line"))
        // The title's right-hand button leads to the publish screen.
        click(mine, R.id.tv_include_search_title_right)
        assertEquals("PublishProviderActivity", started(mine))
    }

    @Test
    fun theShopPageShowsItsSellerFollowsChatsCallsAndItsSearchFiltersBothTabs() {
        // Sets the device position that the shop page reads from shared_data; the expected
        // distance 7.3km is measured from this point.
        app.getSharedPreferences("shared_data", Context.MODE_PRIVATE).edit().putString("sp_lat", "30.25").putString("sp_lon", "120.15").commit()
        SaplingApplication.userId = "2"
        val shop = open(ShopDetailActivity::class.java, "farmerId", "1")
        // One page lists both tabs: the seller's supplies (红枫, 银杏) and a purchase request (求购桂花).
        // The search below must narrow both of them to 红枫.
        waitUntil { shop.shows("青山苗圃", "13次", "7.3km", "红枫", "银杏", "求购桂花") }
        search(shop, R.id.et_include_shop_detail_title_search, "红")
        waitUntil { !shop.shows("银杏") && !shop.shows("求购桂花") && shop.shows("红枫") }
        Screens.tap(shop, "+ 关注")
        waitUntil { shop.shows("已关注") }
        assertEquals("1", Store.text(store.find("follows", "uid", "2"), "farmerId"))
        click(shop, R.id.ll_include_shop_detail_bottom_msg)
        assertEquals("1", chatPartner(shop))
        click(shop, R.id.ll_include_shop_detail_bottom_tel)
        // The call button dials the seller's stored phone number as a tel: URI.
        assertEquals("tel:13800000001", dialled(shop))
        click(shop, R.id.ll_include_shop_detail_top_evaluate)
        // peekNextStartedActivity leaves the intent in the queue, so started can still read the
        // same intent on the next line.
        assertEquals("1", shadowOf(shop).peekNextStartedActivity().getStringExtra("farmerId"))
        assertEquals("EvaluateListActivity", started(shop))
    }

    @Test
    fun theShopChatAndCallButtonsWaitForTheSeller() {
        SaplingApplication.userId = "2"
        // With person_page run through failing, the page shows 网络异常 and never gets the seller. The
        // chat and call buttons must then start nothing at all.
        val shop = failing("person_page") { open(ShopDetailActivity::class.java, "farmerId", "1").also { waitUntil { toast() == "网络异常" } } }
        click(shop, R.id.ll_include_shop_detail_bottom_msg)
        click(shop, R.id.ll_include_shop_detail_bottom_tel)
        assertNull(shadowOf(shop).nextStartedActivity)
    }

    @Test
    fun aShopPageSearchesAfterAnEarlierOneWasClosed() {
        SaplingApplication.userId = "2"
        val first = Robolectric.buildActivity(ShopDetailActivity::class.java,
            Intent(app, ShopDetailActivity::class.java).putExtra("farmerId", "1")).setup()
        waitUntil { first.get().shows("红枫", "求购桂花") }
        // The first shop page is fully destroyed before a second one opens for the same farmer.
        // The search on the new page must still filter its lists.
        first.pause().stop().destroy()
        val shop = open(ShopDetailActivity::class.java, "farmerId", "1")
        waitUntil { shop.shows("红枫", "银杏") }
        search(shop, R.id.et_include_shop_detail_title_search, "红")
        waitUntil { !shop.shows("银杏") && shop.shows("红枫") }
    }

    @Test
    fun theSpecsFormGivesFreeTextForOtherGrowthAndQualityAndReturnsToItsCaller() {
        val publish = open(PublishProviderActivity::class.java)
        Screens.tap(publish, "规格")
        val ask = shadowOf(publish).nextStartedActivity
        val size = Screens.start<Activity>(ask)
        type(size, R.id.et_size_select_height, "150")
        // Choosing 其他 in the growth row opens the free-text field that is filled next.
        choose(size, R.id.ll_size_select_grow, "其他")
        type(size, R.id.et_size_select_grow, "山地")
        choose(size, R.id.ll_size_select_quality, "普通苗")
        // The extra quality field stays hidden for 普通苗 and appears only once 其他 is chosen.
        assertEquals(View.GONE, size.findViewById<View>(R.id.et_size_select_other_quality).visibility)
        choose(size, R.id.ll_size_select_quality, "其他")
        type(size, R.id.et_size_select_other_quality, "特选")
        type(size, R.id.et_size_select_shape, "丛生")
        Screens.tap(size, "完成")
        val bean = shadowOf(size).resultIntent.getSerializableExtra("data") as SizeSelectBean
        // grow "1" and quality "2" are the row indexes of the 其他 choices; in the quality list 普通苗,
        // 精品苗, 其他, the entry 其他 sits at index 2. isFill is true because the heights and texts were
        // entered.
        assertEquals(listOf("150", "1", "山地", "2", "特选", "丛生", true),
            listOf(bean.height, bean.grow, bean.growSize, bean.quality, bean.otherQuality, bean.shape, bean.isFill))
        // Reopening the form with the returned bean as its data extra must show the free texts
        // again.
        val again = Screens.start<Activity>(Intent(ask).putExtra("data", bean))
        assertTrue(again.shows("山地", "特选", "丛生"))
        shadowOf(publish).receiveResult(ask, shadowOf(size).resultCode, shadowOf(size).resultIntent)
        assertTrue(publish.shows("已录入"))
    }

    @Test
    fun aSelectDialogConfirmedUnturnedReportsTheDefaultRowItShows() {
        val publish = open(PublishProviderActivity::class.java)
        var picked: Pair<String, Int>? = null
        // The dialog opens with row 1 selected and is confirmed without turning the wheel. The
        // listener must still receive row 1 and its text 精品苗.
        com.brilaria.sapling.custom.dialog.ComSelectDialog(publish, listOf("普通苗", "精品苗", "其他"), 1)
            .apply { setOnComItemSelectListener { text, row -> picked = text to row } }.show()
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_dialog_select_com_comfirm)
        assertEquals("精品苗" to 1, picked)
    }

    @Test
    fun theSimpleSpecsFormFromOrderWritingCountsADiameterAloneAsNotFilled() {
        SaplingApplication.userId = "2"
        val goods = open(GoodsDetailActivity::class.java, "goodsId", "102")
        waitUntil { goods.shows("银杏") }
        Screens.tap(goods, "立即购买")
        Screens.awaitScreen(goods)
        val order = Screens.next<Activity>(goods)
        // Two rounds: a diameter alone leaves the order's size label empty (not filled), while a
        // height alone gives 已录入.
        for ((field, label) in listOf(R.id.et_size_select_diameter to "", R.id.et_size_select_height to "已录入")) {
            click(order, R.id.ll_order_write_size)
            val ask = shadowOf(order).nextStartedActivity
            val size = Screens.start<Activity>(ask)
            // Clears height, crown and breast so that only the single field typed next holds a
            // value in each round.
            for (id in listOf(R.id.et_size_select_height, R.id.et_size_select_crown, R.id.et_size_select_breast)) type(size, id, "")
            type(size, field, "6")
            Screens.tap(size, "完成")
            shadowOf(order).receiveResult(ask, shadowOf(size).resultCode, shadowOf(size).resultIntent)
            assertEquals(label, order.findViewById<TextView>(R.id.tv_order_write_size).text.toString())
        }
    }

    @Test
    fun aNewsVideoPlaysAndPicturesOpenInThePhotoViewers() {
        val news = open(NewsDetailActivity::class.java, "newsId", "503")
        waitUntil { news.shows("▶ 播放视频") }
        Screens.tap(news, "▶ 播放视频")
        assertTrue(Screens.next<Activity>(news).shows("苗圃基地探访"))

        val publish = open(PublishProviderActivity::class.java)
        pickPictures(publish, picture("a.png"), picture("b.png"))
        // Tapping the image in cell 1 opens the viewer at the second of two pictures, hence 2/2.
        click(cell(publish, 1), R.id.iv_item_pic_img)
        assertTrue(Screens.next<Activity>(publish).shows("2/2"))

        // The example viewer gets a list of two indexes under path. Paging to item 1 must show
        // position plus one over the count, that is 2/2.
        val examples = Screens.start<Activity>(Intent(app, WatchPhotoListActivityNet::class.java).putExtra("path", arrayListOf(0, 1)))
        examples.findViewById<ViewPager>(R.id.vp_content).currentItem = 1
        assertTrue(examples.shows("2/2"))
    }

    /** A picture on the device: a PNG larger than Luban's limit. */
    private fun picture(name: String) = File(app.cacheDir, name).apply {
        // 2000 by 1500 pixels encoded as PNG. The quality value 100 has no effect on PNG, so the
        // file stays large and lossless.
        outputStream().use { Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /** Taps the grid's "+" and answers as the album picker does: the pictures it was given, then the picked ones. */
    private fun pickPictures(activity: Activity, vararg paths: String) {
        click(activity, R.id.iv_item_pic_empty)
        val pick = shadowOf(activity).nextStartedActivity
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("select_result", ArrayList(pick.getStringArrayListExtra("selected")!! + paths)))
    }

    /** A cell of the picture grid, laid out. */
    private fun cell(activity: Activity, position: Int): View {
        val grid = activity.findViewById<RecyclerView>(R.id.rv_edit_provider_pic)
        // A height spec of 0 is UNSPECIFIED, so the grid takes whatever height its rows need at an
        // exact width of 1000. Laying it out then creates the view holder that is looked up next.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        grid.layout(0, 0, 1000, grid.measuredHeight)
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens a ComSelectDialog from the row, taps the option showing text and confirms. */
    private fun choose(activity: Activity, row: Int, text: String) {
        click(activity, row)
        // The wheel's first child holds one TextView per option; the one whose text matches is
        // clicked before confirming.
        val wheel = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.wp_dialog_select_com).getChildAt(0) as ViewGroup
        (0 until wheel.childCount).map { wheel.getChildAt(it) as TextView }.first { it.text.toString() == text }.performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_dialog_select_com_comfirm)
    }

    /** The stand-in got a JPEG: the picture was compressed, not sent as picked (PNG). */
    private fun assertJpeg(path: String) = assertEquals(listOf(0xFF, 0xD8), store.files[path]!!.take(2).map { it.toInt() and 0xFF })
}
