/*
 * Shows one order's details and the actions the buyer or seller can take on it. The order id and
 * optional message id are read from the launch intent. OrderDetailPresenter is asked for the
 * order, and onGetOrderDetail stores the result, fills the views and picks which bottom buttons
 * appear from the refund flag and the order status. Click handlers read the stored
 * orderDetailBean, so most of them do nothing useful until the first response arrives. Presenter
 * results come back through the view callbacks: a pay result opens the payment screen, handle and
 * timeout results close the screen, and failures show a toast.
 */
package com.brilaria.sapling.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.brilaria.sapling.R
import com.brilaria.sapling.adapter.OrderGoodsAdapter
import com.brilaria.sapling.application.SaplingApplication
import com.brilaria.sapling.bean.BuyNowBean
import com.brilaria.sapling.bean.OrderDetailBean
import com.brilaria.sapling.bean.OrderIdBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.mvp.presenter.OrderDetailPresenter
import com.brilaria.sapling.mvp.presenter.OrderHandlePresenter
import com.brilaria.sapling.mvp.presenter.OrderPayPresenter
import com.brilaria.sapling.mvp.presenter.PayTimeOutPresenter
import com.brilaria.sapling.mvp.view.OrderDetailView
import com.brilaria.sapling.mvp.view.OrderHandleView
import com.brilaria.sapling.mvp.view.OrderPayView
import com.brilaria.sapling.mvp.view.PayTimeOutView
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.RongIMManager
import com.brilaria.sapling.utils.TimeUtil
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

/**
 * Serves as the view for four presenters, each created with this activity as its callback target.
 */
class OrderDetailActivity : BaseActivity(), OrderDetailView, OrderPayView, OrderHandleView, PayTimeOutView {

    /**
     * Null until onGetOrderDetail runs; every handler reads the first mesDetail entry of it, with
     * safe calls.
     */
    var orderDetailBean: OrderDetailBean? = null
    /**
     * Order id from the "oid" extra; it is passed to the detail request and to the cancel and
     * delete calls.
     */
    var oid = ""
    /**
     * Stays empty when the intent has no "msgId" extra, and is then sent empty with the detail
     * request.
     */
    private var msgId = ""
    private var orderDetailPresenter = OrderDetailPresenter(this)
    var orderPayPresenter = OrderPayPresenter(this)
    var orderHandlePresenter = OrderHandlePresenter(this)
    /**
     * Backing list owned by the goods adapter; onGetOrderDetail replaces its contents in place, so
     * the adapter keeps the same list instance.
     */
    private val data = ArrayList<OrderDetailBean.MesDetailBean.GoodDetailBean>()
    var payTimeOutPresenter = PayTimeOutPresenter(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    /**
     * Both extras are read before super.onCreate runs, so the fields already hold them for
     * anything the base class starts from there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        oid = intent.getStringExtra("oid")
        if (intent.hasExtra("msgId")) {
            msgId = intent.getStringExtra("msgId")
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        rv_order_detail_goods_list.layoutManager = LinearLayoutManager(this)
        // The adapter is given the empty shared list here and is refreshed later through
        // notifyDataSetChanged.
        rv_order_detail_goods_list.adapter = OrderGoodsAdapter(data)
    }

    override fun setListener() {
        tv_item_order_bottom_left.setOnClickListener {
            // If the bean or its status is null, toString() yields "null", which matches no
            // status, so the click does nothing.
            val status = orderDetailBean?.mesDetail?.first()?.status.toString()
            if (status == Constants.ORDER_STATUS_UNPAY) {
                showCancelOrderDialog(oid)
            } else if (status == Constants.ORDER_STATUS_COMPLETE || status == Constants.ORDER_STATUS_BUYER_CANCLE
                || status == Constants.ORDER_STATUS_SALER_CANCLE){
                showDelOrderDialog(oid)
            }
        }
        // Buy again is allowed for a completed order or when backStatus is "0", the case
        // onGetOrderDetail shows as a refund request.
        tv_item_order_bottom_middle.setOnClickListener {
            val status = orderDetailBean?.mesDetail?.first()?.status.toString()
            if (status == Constants.ORDER_STATUS_COMPLETE || orderDetailBean?.mesDetail?.first()?.backStatus == "0") {
                buyAgain()
            }
        }
        // Pay, confirm receipt (code 0), evaluate, buy again, or cancel a pending refund.
        tv_item_order_bottom_right.setOnClickListener(OrderActionListener(this))
        ib_order_detail_back.setOnClickListener {
            finish()
        }
        tv_tui_back.setOnClickListener(RefundSubmitListener(this))
        tv_item_order_bottom_msg.setOnClickListener {
            // Nothing to contact until the details have loaded. These non-null assertions throw if
            // the seller fields are null.
            if (orderDetailBean == null) return@setOnClickListener
            var id: String = orderDetailBean?.mesDetail?.first()?.sellid!!
            var name: String = orderDetailBean?.mesDetail?.first()?.sellnick!!
            // When the current user is the seller, the chat goes to the buyer instead, so both
            // sides talk to the other party.
            if (orderDetailBean?.mesDetail?.first()?.sellid.equals(SaplingApplication.userId)) {
                id = orderDetailBean?.mesDetail?.first()?.buyuserid!!
                name = orderDetailBean?.mesDetail?.first()?.buyusernick!!
            }
            //会话附带收货电话
            val map = HashMap<String, String>()
            map["phone"] = orderDetailBean?.mesDetail?.first()?.recPhone!!
            RongIMManager.startConversationWithData(this, id, name, map)
        }
    }

    /**
     * Shows the server's message as a toast and leaves the screen open.
     */
    override fun onTui(info: String) {
        showToast(info)
    }

    override fun initData() {
        getData()
    }

    private fun getData() {
        // msgId goes with the order id; it is empty unless the launch intent carried one.
        orderDetailPresenter.getOrderDetail(oid, msgId)
    }

    override fun setStateBar() {
        // Light status bar icons, with darkening alpha 1f, over this screen.
        ImmersionBar.with(this)
            .statusBarDarkFont(false, 1f)
            .init()
    }

    /**
     * After confirmation it asks the handle presenter with code 1 on the cancel path;
     * onHandleOrder closes the screen on success.
     */
    private fun showCancelOrderDialog(oid: String) {
        DialogManager.showTipsDialog(this, "确定要取消此订单吗?", object : DialogManager.OnTipsDialogBtnClickListener {
            override fun onConfirm() {
                orderHandlePresenter.handleOrder(oid, 1)
            }

            override fun onCancle() {

            }

            override fun onDismiss() {

            }
        })
    }

    /**
     * Same dialog flow as cancel, but it sends code 2, the value used on the delete path.
     */
    private fun showDelOrderDialog(oid: String) {
        DialogManager.showTipsDialog(this, "确定要删除此订单吗?", object : DialogManager.OnTipsDialogBtnClickListener {
            override fun onConfirm() {
                orderHandlePresenter.handleOrder(oid, 2)
            }

            override fun onCancle() {

            }

            override fun onDismiss() {

            }
        })
    }

    /**
     * Turns the order's goods into a BuyNowBean list and opens OrderWriteActivity with it, so a
     * new order starts from the same goods, counts and prices. With no loaded order the list is
     * empty and the screen still opens.
     */
    fun buyAgain() {
        val dataList = ArrayList<BuyNowBean>()
        // One bean per good; seller id and nick come from the order, so the new order is tied to
        // the same seller.
        orderDetailBean?.mesDetail?.first()?.goodDetail?.forEach {
            val bean = BuyNowBean()
            bean.count = it.buycount
            bean.goodImg = it.img
            bean.goodName = it.goodName
            // The spec fields below come from the order, not from each good, so every good shares
            // them, with empty values stored as "".
            bean.id = it.id.toInt()
            bean.nick = orderDetailBean?.mesDetail?.first()?.sellnick
            bean.farmerId = orderDetailBean?.mesDetail?.first()?.sellid
            bean.price = it.price
            bean.sheight =
                if (!TextUtils.isEmpty(orderDetailBean?.mesDetail?.first()?.oheight)) orderDetailBean?.mesDetail?.first()?.oheight else ""
            bean.scrown =
                if (!TextUtils.isEmpty(orderDetailBean?.mesDetail?.first()?.ocrown)) orderDetailBean?.mesDetail?.first()?.ocrown else ""
            bean.sleft =
                if (!TextUtils.isEmpty(orderDetailBean?.mesDetail?.first()?.oleft)) orderDetailBean?.mesDetail?.first()?.oleft else ""
            bean.sbottom =
                if (!TextUtils.isEmpty(orderDetailBean?.mesDetail?.first()?.obottom)) orderDetailBean?.mesDetail?.first()?.obottom else ""
            bean.attr =
                if (!TextUtils.isEmpty(orderDetailBean?.mesDetail?.first()?.omj)) orderDetailBean?.mesDetail?.first()?.omj else ""
            bean.topradius =
                if (!TextUtils.isEmpty(orderDetailBean?.mesDetail?.first()?.otop)) orderDetailBean?.mesDetail?.first()?.otop else ""
            bean.smore =
                if (!TextUtils.isEmpty(orderDetailBean?.mesDetail?.first()?.omore)) orderDetailBean?.mesDetail?.first()?.omore else ""
            bean.form =
                if (!TextUtils.isEmpty(orderDetailBean?.mesDetail?.first()?.ofrom)) orderDetailBean?.mesDetail?.first()?.ofrom else ""
            // height, crown and breast repeat the values just set on sheight, scrown and sleft, so
            // both sets of fields hold the same values.
            bean.height = bean.sheight
            bean.crown = bean.scrown
            bean.breast = bean.sleft
            dataList.add(bean)
        }
        val intent = Intent(this@OrderDetailActivity, OrderWriteActivity::class.java)
        // ArrayList goes in as a Serializable extra, so BuyNowBean has to be serializable for the
        // launch to succeed.
        intent.putExtra("data", dataList)
        startActivity(intent)
    }

    override fun onGetOrderDetail(orderDetailBean: OrderDetailBean) {
        // Stored first, so the click handlers and startCountdown below can read it.
        this.orderDetailBean = orderDetailBean
        val mesDetailBean = orderDetailBean.mesDetail.first()
        tv_order_detail_name.text = mesDetailBean.recName
        tv_order_detail_phone.text = mesDetailBean.recPhone
        tv_order_detail_address.text = mesDetailBean.adress
        tv_order_detail_no.text = mesDetailBean.formoid
        tv_order_detail_order_time.text = mesDetailBean.downTime
        // Maps the payment code to a label: 0 WeChat, 1 Alipay, 3 balance, 4 offline transfer, 5
        // advance funding, 6 UnionPay. Any other code, 2 included, shows an empty label.
        val payWay = when (mesDetailBean.payWay) {
            0 -> "微信"
            1 -> "支付宝"
            3 -> "余额支付"
            4 -> "线下转账"
            5 -> "垫资"
            6 -> "银联"
            else -> ""
        }
        tv_order_detail_pay_type.text = payWay
        if (TextUtils.isEmpty(mesDetailBean.payTime)) {
            tv_order_detail_pay_time.text = "未支付"
        } else {
            tv_order_detail_pay_time.text = mesDetailBean.payTime
        }
        tv_order_detail_ticket.text = mesDetailBean.head
        tv_order_detail_ticket_money.text = "¥${mesDetailBean.fapiaoMoney}"
        tv_order_detail_money.text = "¥${mesDetailBean.sumMoney}"
        tv_order_detail_real_money.text = "¥${mesDetailBean.inMoney}"
        // Hidden by default; only the unpaid branch below shows it, with the payment deadline.
        tv_order_detail_time.visibility = View.GONE
        // Each spec line shows its label with the value, or the label with "暂无" when the value is
        // empty.
        tv_include_detail_height.text = if (!TextUtils.isEmpty(mesDetailBean.oheight)) "高度: " + mesDetailBean.oheight else "高度: 暂无"
        tv_include_detail_crown.text = if (!TextUtils.isEmpty(mesDetailBean.ocrown)) "冠幅: " + mesDetailBean.ocrown else "冠幅: 暂无"
        tv_include_detail_breath.text = if (!TextUtils.isEmpty(mesDetailBean.oleft)) "胸径: " + mesDetailBean.oleft else "胸径: 暂无"
        tv_include_detail_diameter.text = if (!TextUtils.isEmpty(mesDetailBean.obottom)) "地径: " + mesDetailBean.obottom else "地径: 暂无"
        tv_include_detail_miter.text = if (!TextUtils.isEmpty(mesDetailBean.omj)) "米径: " + mesDetailBean.omj else "米径: 暂无"
        tv_include_detail_canopy.text = if (!TextUtils.isEmpty(mesDetailBean.otop)) "蓬径: " + mesDetailBean.otop else "蓬径: 暂无"
        tv_include_detail_branch.text = if (!TextUtils.isEmpty(mesDetailBean.omore)) "分支点: " + mesDetailBean.omore else "分支点: 暂无"
        tv_include_detail_shape.text = if (!TextUtils.isEmpty(mesDetailBean.ofrom)) "苗木形态: " + mesDetailBean.ofrom else "苗木形态: 暂无"
        tv_order_detail_soil.text = if (TextUtils.isEmpty(mesDetailBean.soil)) "暂无" else mesDetailBean.soil
        tv_order_detail_wrap.text = if (TextUtils.isEmpty(mesDetailBean.pack)) "暂无" else mesDetailBean.pack
        tv_order_detail_other.text = if (TextUtils.isEmpty(mesDetailBean.leaveMessage)) "暂无" else mesDetailBean.leaveMessage
        // The transport panel appears only when status is above 1. Within this branch status is
        // never 1, so every enable argument is false and each field is shown read-only with its
        // server value.
        if (mesDetailBean.status.toString().toInt() > 1) {
            v_trans_info2.visibility = View.VISIBLE
            setText(et_car_number, mesDetailBean.carid, mesDetailBean.status.toString().toInt() == 1)
            setText(et_driver_tel, mesDetailBean.phone, mesDetailBean.status.toString().toInt() == 1)
            setText(et_start_place, mesDetailBean.start, mesDetailBean.status.toString().toInt() == 1)
            setText(et_middle_place, mesDetailBean.center, mesDetailBean.status.toString().toInt() == 1)
            setText(et_density_place, mesDetailBean.end, mesDetailBean.status.toString().toInt() == 1)
            // The time picker icons are hidden and the backgrounds cleared, so the times read as
            // plain text.
            iv_start_icon_btn.visibility = View.GONE
            tv_start_time.setBackgroundColor(Color.TRANSPARENT)
            iv_override_icon_btn.visibility = View.GONE
            tv_override_time.setBackgroundColor(Color.TRANSPARENT)
            setText(tv_start_time, mesDetailBean.timeS, mesDetailBean.status.toString().toInt() == 1)
            setText(tv_override_time, mesDetailBean.timeE, mesDetailBean.status.toString().toInt() == 1)
        } else {
            v_trans_info2.visibility = View.GONE
        }
        // The refund button is hidden by default and shown again only in the unshipped branch.
        tv_tui_back.visibility = View.GONE
        // The refund flag is checked before status. A backStatus of "0" shows the refund-request
        // layout whatever the order status is, with the right button offering to cancel the
        // refund.
        if (!TextUtils.isEmpty(mesDetailBean.backStatus) &&
            mesDetailBean.backStatus == "0") {
            //申请退款
            iv_order_detail_status.setImageResource(R.mipmap.img_status_unrecive)
            tv_order_detail_status.text = "申请退款"
            tv_item_order_bottom_msg.visibility = View.VISIBLE
            tv_item_order_bottom_left.visibility = View.GONE
            tv_item_order_bottom_middle.visibility = View.VISIBLE
            tv_item_order_bottom_right.visibility = View.VISIBLE
            tv_item_order_bottom_msg.text = "联系卖家"
            tv_item_order_bottom_middle.text = "再次购买"
            tv_item_order_bottom_right.text = "取消退款"
        } else if (mesDetailBean.status.toString() == Constants.ORDER_STATUS_UNPAY) {
            //待付款
            iv_order_detail_status.setImageResource(R.mipmap.img_stauts_unpay)
            tv_order_detail_status.text = "等待付款"
            tv_item_order_bottom_msg.visibility = View.VISIBLE
            tv_item_order_bottom_left.visibility = View.VISIBLE
            tv_item_order_bottom_middle.visibility = View.GONE
            tv_item_order_bottom_right.visibility = View.VISIBLE
            tv_item_order_bottom_msg.text = "联系卖家"
            tv_item_order_bottom_left.text = "取消订单"
            tv_item_order_bottom_right.text = "立即支付"
            tv_order_detail_time.visibility = View.VISIBLE
            tv_order_detail_time.text = mesDetailBean.endtime
            startCountdown()
        } else if (mesDetailBean.status.toString() == Constants.ORDER_STATUS_UNSEND) {
            //未发货 --> 按钮  联系卖家  退款
            iv_order_detail_status.setImageResource(R.mipmap.img_status_unrecive)
            tv_order_detail_status.text = "已付款"
            tv_item_order_bottom_msg.visibility = View.VISIBLE
            tv_item_order_bottom_left.visibility = View.GONE
            tv_item_order_bottom_middle.visibility = View.GONE
            tv_item_order_bottom_right.visibility = View.GONE
            ll_item_order_bottom.visibility = View.VISIBLE
            tv_item_order_bottom_msg.text = "联系卖家"
            tv_item_order_bottom_right.text = "确认收货"
            tv_tui_back.visibility = View.VISIBLE
        } else if (mesDetailBean.status.toString() == Constants.ORDER_STATUS_SEND) {
            //已发货 --> 按钮  确认收货  联系卖家
            iv_order_detail_status.setImageResource(R.mipmap.img_status_unrecive)
            tv_order_detail_status.text = "等待收货"
            tv_item_order_bottom_msg.visibility = View.VISIBLE
            tv_item_order_bottom_left.visibility = View.GONE
            tv_item_order_bottom_middle.visibility = View.GONE
            tv_item_order_bottom_right.visibility = View.VISIBLE
            tv_item_order_bottom_msg.text = "联系卖家"
            tv_item_order_bottom_right.text = "确认收货"
        } else if (mesDetailBean.status.toString() == Constants.ORDER_STATUS_COMPLETE) {
            //交易成功 --> 按钮 再次购买  评价 联系卖家
            iv_order_detail_status.setImageResource(R.mipmap.img_status_complete)
            tv_order_detail_status.text = "已完成"
            tv_item_order_bottom_msg.visibility = View.VISIBLE
            tv_item_order_bottom_left.visibility = View.GONE
            tv_item_order_bottom_middle.visibility = View.VISIBLE
            tv_item_order_bottom_right.visibility = View.VISIBLE
            tv_item_order_bottom_msg.text = "联系卖家"
            tv_item_order_bottom_left.text = "删除订单"
            tv_item_order_bottom_middle.text = "再次购买"
            tv_item_order_bottom_right.text = "评价订单"
        } else if (mesDetailBean.status.toString() == Constants.ORDER_STATUS_BUYER_CANCLE) {
            //买家取消订单 --> 按钮  删除  再次购买  联系卖家
            iv_order_detail_status.setImageResource(R.mipmap.img_status_complete)
            tv_order_detail_status.text = "已取消"
            tv_item_order_bottom_msg.visibility = View.VISIBLE
            tv_item_order_bottom_left.visibility = View.VISIBLE
            tv_item_order_bottom_middle.visibility = View.GONE
            tv_item_order_bottom_right.visibility = View.VISIBLE
            tv_item_order_bottom_msg.text = "联系卖家"
            tv_item_order_bottom_left.text = "删除订单"
            tv_item_order_bottom_right.text = "再次购买"
        } else if (mesDetailBean.status.toString() == Constants.ORDER_STATUS_SALER_CANCLE) {
            //卖家取消订单 --> 按钮  删除  联系卖家
            iv_order_detail_status.setImageResource(R.mipmap.img_status_complete)
            tv_order_detail_status.text = "已退款"
            tv_item_order_bottom_msg.visibility = View.VISIBLE
            tv_item_order_bottom_left.visibility = View.VISIBLE
            tv_item_order_bottom_middle.visibility = View.GONE
            tv_item_order_bottom_right.visibility = View.GONE
            tv_item_order_bottom_msg.text = "联系卖家"
            tv_item_order_bottom_left.text = "删除订单"
            tv_item_order_bottom_right.text = "再次购买"
        }
        // Replaces the goods on every response, so a reload leaves no stale rows.
        data.clear()
        data.addAll(mesDetailBean.goodDetail)
        rv_order_detail_goods_list.adapter?.notifyDataSetChanged()
    }

    /**
     * With enable true, the view gets a white background and is editable, and its text is left as
     * it was. With enable false, the background is cleared, editing is off, and info is written
     * in.
     */
    fun setText(tv: TextView, info: String, enable: Boolean) {
        if (enable) {
            tv.setBackgroundColor(Color.WHITE)
            tv.isEnabled = true
        } else {
            tv.setBackgroundColor(Color.TRANSPARENT)
            tv.isEnabled = false
            tv.text = info
        }
    }

    /**
     * Remaining time is the payment deadline in milliseconds minus the current time. For example,
     * a deadline 90 s away gives 90000 ms, which the timer counts down in 1000 ms ticks.
     */
    private fun startCountdown() {
        //倒计时
        var countTime = TimeUtil.getLongTimeFromStr(orderDetailBean?.mesDetail?.first()?.endtime)
        var currentTime = Calendar.getInstance().timeInMillis//当前时间
        // On expiry the timer tells the server the payment timed out (order_timeout).
        OrderCountdownTimer(this, countTime - currentTime, 1000).start()
    }

    /**
     * Opens the payment screen with the id returned by the server and the order's inMoney amount.
     */
    override fun onOrderPay(orderIdBean: OrderIdBean) {
        val intent = Intent(this, OrderPayActivity::class.java)
        intent.putExtra("orderId", orderIdBean.oid.toString())
        intent.putExtra("money", orderDetailBean?.mesDetail?.first()?.inMoney)
        startActivity(intent)
    }

    /**
     * A successful cancel or delete leaves this screen, since the order shown no longer applies.
     */
    override fun onHandleOrder(info: String) {
        finish()
    }

    /**
     * Failures from any of the presenters show as a toast and leave the screen as it is.
     */
    override fun onFail(msg: String) {
        showToast(msg)
    }

    /**
     * Once the server has handled the payment timeout, the screen closes rather than showing an
     * expired order.
     */
    override fun onTimeOutPay() {
        finish()
    }
}
