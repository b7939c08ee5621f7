/*
 * Tests the message centre with its order and system lists, unread counts, read marking,
 * order-message paging, chat entry points and customer service, all against SaplingTestRunner's
 * store. Order messages come from placing an order through OrderDownPresenter as user 2, which
 * gives buyer and seller message rows with flage "0". Other message rows are inserted straight
 * into the store. Unread state is checked both in the store's read field and in a row's unread
 * dot. A list is paused and resumed so it reloads after a detail screen marks a message read.
 */
package com.brilaria.sapling

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.adapter.MsgOrderListAdapter
import com.brilaria.sapling.bean.EventRongIMNewMsgBean
import com.brilaria.sapling.bean.OrderDownBean
import com.brilaria.sapling.mvp.presenter.OrderDownPresenter
import com.brilaria.sapling.mvp.view.OrderDownView
import com.brilaria.sapling.testing.SaplingTestRunner
import com.brilaria.sapling.ui.activity.*
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Store

/** Message centre, order and system messages, chat, customer service. */
@RunWith(SaplingTestRunner::class)
class MessageTest {
    /**
     * Unlike the other test classes, the store and application are read once, when each test
     * instance is created.
     */
    private val store = SaplingTestRunner.server.store
    private val app = RuntimeEnvironment.getApplication()

    private fun main(uid: String): MainActivity {
        SaplingApplication.userId = uid
        // Does not wait for home data; callers wait for the text they need.
        return Screens.start(Intent(app, MainActivity::class.java))
    }

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.tv_title).text.toString()

    /** The message centre as Home's "消息" shortcut opens it. */
    private fun centre(uid: String): MsgActivity {
        val main = main(uid)
        waitUntil { "消息" in Screens.texts(main) }
        return open(main, "消息")
    }

    /**
     * Visibility of the unread marker in the list's first row; that row must already be laid out
     * or the !! throws.
     */
    private fun unreadDot(a: Activity, list: Int, id: Int) =
        a.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(id).visibility

    @Test
    fun theMessageCentreCountsUnreadAndOpensItsLists() {
        val centre = centre("1")
        // The seed gives user 1 one unread system message, counted in both the centre title and
        // the system entry.
        waitUntil { title(centre) == "消息中心(1)" && "系统消息(1)" in Screens.texts(centre) }
        // An unread row with flage "2" plus a new-message event makes the open centre recount to 2
        // without being reopened.
        store.insert("messages", JsonObject().apply { addProperty("uid", "1"); addProperty("flage", "2"); addProperty("read", "0") })
        EventBus.getDefault().post(EventRongIMNewMsgBean())
        waitUntil { title(centre) == "消息中心(2)" && "系统消息(2)" in Screens.texts(centre) }

        assertEquals(MsgOrderListActivity::class.java.name, open<Activity>(centre, "订单消息").javaClass.name)
        assertEquals(MsgSystemListActivity::class.java.name, open<Activity>(centre, "系统消息(2)").javaClass.name)
        Screens.tap(centre, "聊天消息")
        // nothing opens (Home's location permission request may still be queued)
        assertTrue(generateSequence { shadowOf(centre).nextStartedActivity }.all { it.component == null })
    }

    /** uid 2 orders goods 101 of seller 1: both get an order message. */
    private fun order(): String {
        // Set first so the order is placed as buyer 2.
        SaplingApplication.userId = "2"
        var oid = ""
        // The callback records the returned order id, and onFail throws with the message instead
        // of leaving the wait to run on.
        OrderDownPresenter(object : OrderDownView {
            override fun downOrder(orderDownBean: OrderDownBean) { oid = orderDownBean.oid.toString() }
            override fun onFail(msg: String) = error(msg)
        }).downOrder(0, "301", 0, 0, "", """[{"id":"101","num":1}]""", 0, "", "0", 2, "", "",
            null, null, null, null, null, null, null, null)
        // downOrder returns before its result arrives; the id is filled in later by the callback.
        waitUntil { oid.isNotEmpty() }
        return oid
    }

    /**
     * The order message is that uid's row with flage "0"; first throws if there is none.
     */
    private fun orderMessage(uid: String) = store.where("messages", "uid", uid).first { Store.text(it, "flage") == "0" }

    @Test
    fun anOrderMessageOpensTheBuyersOrderAndIsReadAfterwards() {
        val oid = order()
        val centre = centre("2")
        waitUntil { "订单消息(1)" in Screens.texts(centre) }
        Screens.tap(centre, "订单消息(1)")
        // Built from the centre's started intent with a controller so it can be paused and resumed
        // after the detail marks the message read.
        val list = Robolectric.buildActivity(MsgOrderListActivity::class.java, shadowOf(centre).nextStartedActivity).setup()
        waitUntil { "订单：$oid" in Screens.texts(list.get()) }
        assertEquals(View.VISIBLE, unreadDot(list.get(), R.id.rv_msg_order_list, R.id.view_item_msg_order_list_unread))

        // The detail gets the order id and the message id, and opening it sets read to "1" in the
        // store; the dot goes only after the list reloads on resume.
        val detail = open<OrderDetailActivity>(list.get(), "订单：$oid")
        assertEquals(oid, detail.intent.getStringExtra("oid"))
        assertEquals(Store.text(orderMessage("2"), "messageId"), detail.intent.getStringExtra("msgId"))
        waitUntil { Store.text(orderMessage("2"), "read") == "1" }
        list.pause().resume()
        waitUntil { unreadDot(list.get(), R.id.rv_msg_order_list, R.id.view_item_msg_order_list_unread) == View.GONE }
    }

    @Test
    fun theSellersOrderMessageOpensTheSellersOrderDetail() {
        val oid = order()
        SaplingApplication.userId = "1"
        val list = Screens.start<MsgOrderListActivity>(Intent(app, MsgOrderListActivity::class.java))
        waitUntil { "订单：$oid" in Screens.texts(list) }
        Screens.tap(list, "订单：$oid")
        // For seller 1 the same message opens OrderDetailSalerActivity instead of
        // OrderDetailActivity.
        assertEquals(OrderDetailSalerActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun orderMessagesAskAFailedPageAgainAndReloadFromTheFirstOnReturn() {
        // Twelve read order messages for user 1, messageIds 81 to 812, make more than one page of
        // 10.
        for (i in 1..12) store.insert("messages", JsonObject().apply {
            addProperty("messageId", "8$i"); addProperty("uid", "1"); addProperty("flage", "0"); addProperty("oid", "9$i")
            addProperty("identityflage", "1"); addProperty("read", "1"); addProperty("time", "2026-10-%02d 08:00:00".format(i))
            addProperty("des", "消息$i")
        })
        SaplingApplication.userId = "1"
        val list = Robolectric.buildActivity(MsgOrderListActivity::class.java, Intent(app, MsgOrderListActivity::class.java)).setup()
        val rv = list.get().findViewById<RecyclerView>(R.id.rv_msg_order_list)
        val adapter = rv.adapter as MsgOrderListAdapter
        retryNextPage(list.get(), rv, "order_message")
        // Changing 812's des in the store shows whether the reload fetched fresh data; 812 is the
        // list's first row.
        store.find("messages", "messageId", "812")!!.addProperty("des", "消息12已读")
        list.pause().resume()
        waitUntil { adapter.data.first().des == "消息12已读" }
        assertEquals(10, adapter.data.size) // page 1 again, nothing appended twice
    }

    @Test
    fun aSystemMessageOpensItsDetailWhichMarksItRead() {
        val centre = centre("1")
        waitUntil { "系统消息(1)" in Screens.texts(centre) }
        Screens.tap(centre, "系统消息(1)")
        val list = Robolectric.buildActivity(MsgSystemListActivity::class.java, shadowOf(centre).nextStartedActivity).setup()
        waitUntil { "欢迎使用，完成认证后可发布供应。" in Screens.texts(list.get()) }
        assertEquals(View.VISIBLE, unreadDot(list.get(), R.id.rv_msg_system_list, R.id.view_item_msg_system_list_unread))
        val detail = open<MsgDetailActivity>(list.get(), "欢迎使用，完成认证后可发布供应。")
        // Title and content come from message 701, which is already read in the store once the
        // detail shows them.
        waitUntil { detail.findViewById<TextView>(R.id.tv_msg_detail_title).text == "系统通知" }
        assertEquals("欢迎使用，完成认证后可发布供应。", detail.findViewById<TextView>(R.id.tv_msg_detail_content).text.toString())
        assertEquals("1", Store.text(store.find("messages", "messageId", "701"), "read"))
        list.pause().resume()
        waitUntil { unreadDot(list.get(), R.id.rv_msg_system_list, R.id.view_item_msg_system_list_unread) == View.GONE }
    }

    @Test
    fun theCustomerServiceChatOpensWithTheServiceIdGiven() {
        // A bare Activity serves only as the caller whose started chat intent is read back.
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        com.brilaria.sapling.utils.RongIMManager.startRongService(a, "KEFU_2")
        assertEquals("KEFU_2", chatPartner(a))
    }

    @Test
    fun theChatListOpensFromMyTab() {
        val main = main("1")
        Screens.tap(main, "我的")
        val chats = open<ConversationListActivity>(main, "聊天消息")
        // With no conversations the list shows only its header and the empty text.
        assertEquals(listOf("咨询消息", "暂无会话"), Screens.texts(chats))
    }

    @Test
    fun aPrivateChatFromAShopPageTakesTitleAndPhone() {
        SaplingApplication.userId = "2"
        val shop = Screens.start<ShopDetailActivity>(Intent(app, ShopDetailActivity::class.java).putExtra("farmerId", "1"))
        waitUntil { "青山苗圃" in Screens.texts(shop) }
        Screens.tap(shop, "在线咨询")
        val intent = shadowOf(shop).nextStartedActivity
        // The shop's chat intent carries no component, so it is resolved through the package
        // manager and given one before it is started.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        intent.component = ComponentName(target.packageName, target.name)
        val chat = Screens.start<ConversationActivity>(intent)
        assertEquals("青山苗圃", title(chat))
        // The chat's call button starts ACTION_DIAL with the shop's phone.
        Screens.tap(chat, "拨打电话")
        val dial = shadowOf(chat).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13800000001", dial.dataString)
    }

    @Test
    fun customerServiceShowsTheFaqTakesAQuestionAndCalls() {
        val main = main("1")
        Screens.tap(main, "我的")
        val service = open<ServiceActivity>(main, "客服中心")
        waitUntil { "如何发布供应？" in Screens.texts(service) }

        // An empty question only shows a toast; once text is set, the question is saved for uid 1
        // with the text as its title.
        Screens.tap(service, "提问")
        assertEquals("请输入要提问的问题", ShadowToast.getTextOfLatestToast())
        service.findViewById<TextView>(R.id.et_fragment_service_question).text = "怎么开发票？"
        Screens.tap(service, "提问")
        waitUntil { ShadowToast.getTextOfLatestToast() == "提问成功，请等待客服回复" }
        assertEquals("怎么开发票？", Store.text(store.find("questions", "uid", "1"), "title"))

        Screens.tap(service, "拨打电话")
        assertEquals("tel:4000000000", shadowOf(service).nextStartedActivity.dataString)
        val detail = open<QuestionDetailActivity>(service, "如何发布供应？")
        assertEquals("1.如何发布供应？", detail.findViewById<TextView>(R.id.tv_question_detail_title).text.toString())
        // The back view finishes the service screen.
        service.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(service.isFinishing)
    }

    @Test
    fun theServiceCallButtonDoesNothingWhileTheServiceDataIsMissing() {
        val main = main("1")
        Screens.tap(main, "我的")
        // With customer_center failing while the page opens, the screen ends on the 网络异常 toast and
        // has no service data.
        val service = failing("customer_center") {
            open<ServiceActivity>(main, "客服中心").also { waitUntil { ShadowToast.getTextOfLatestToast() == "网络异常" } }
        }
        Screens.tap(service, "拨打电话")
        // Drains every queued intent and checks that none is a dial, since earlier steps may have
        // queued others.
        assertTrue(generateSequence { shadowOf(service).nextStartedActivity }.none { it.action == Intent.ACTION_DIAL })
    }
}
