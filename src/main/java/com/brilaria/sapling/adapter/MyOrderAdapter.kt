/*
 * Renders each order as a list row showing a shop image, a name, an item count, a total and the
 * order's goods. It maps the order's backStatus and status onto a status label and up to four
 * bottom buttons. The adapter also serves as the view for two presenters. Button taps call
 * OrderPayPresenter or OrderHandlePresenter, and their results come back into onOrderPay,
 * onHandleOrder, onTui or onFail. After a successful handle or tui request, the registered update
 * listener is invoked so the owner can reload the list. The pay flow saves the order total in a
 * field before the request, because onOrderPay only receives the order id bean.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.BuyNowBean
import com.brilaria.sapling.bean.MyOrderBean
import com.brilaria.sapling.bean.OrderIdBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.custom.dialog.DialogCallback
import com.brilaria.sapling.custom.dialog.Sure2DeleteDialog
import com.brilaria.sapling.custom.dialog.TuiKuanDialog
import com.brilaria.sapling.mvp.presenter.OrderHandlePresenter
import com.brilaria.sapling.mvp.presenter.OrderPayPresenter
import com.brilaria.sapling.mvp.view.OrderHandleView
import com.brilaria.sapling.mvp.view.OrderPayView
import com.brilaria.sapling.ui.activity.EvaluateActivity
import com.brilaria.sapling.ui.activity.OrderDetailActivity
import com.brilaria.sapling.ui.activity.OrderPayActivity
import com.brilaria.sapling.ui.activity.OrderWriteActivity
import com.brilaria.sapling.utils.DialogManager
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.RongIMManager
import com.brilaria.sapling.utils.showToast
import java.util.ArrayList
import java.util.HashMap

/**
 * The list may be null and is handed straight to BaseQuickAdapter; the row layout is chosen in
 * init instead of through the constructor.
 */
class MyOrderAdapter(data: List<MyOrderBean.OrderlistBean>?) :
        BaseQuickAdapter<MyOrderBean.OrderlistBean, BaseViewHolder>(data),
        OrderPayView, OrderHandleView {
    init {
        // mLayoutResId is the base adapter's layout field, so setting it here makes every row
        // inflate list_item_order.
        this.mLayoutResId = R.layout.list_item_order
    }

    /**
     * Stays null until setOnUpdateOrderListener is called; while null, successful handle and tui
     * callbacks trigger no refresh.
     */
    private var onUpdateOrderListener: (() -> Unit)? = null
    private var orderId = ""
    /**
     * Holds the total of the order whose pay button was tapped most recently. It is written before
     * orderPay runs and read by onOrderPay. All rows share this one field, so only the latest tap
     * is kept.
     */
    private var money = ""
    /**
     * Both presenters are built with this adapter as their view, which is why their results arrive
     * in the override methods of this class.
     */
    private var orderPayPresenter = OrderPayPresenter(this)
    private var orderHandlePresenter = OrderHandlePresenter(this)

    /**
     * Reply to a tui request: the server message is shown as a short toast, then the owner is
     * asked to refresh.
     */
    override fun onTui(info: String) {
        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show()
        onUpdateOrderListener?.invoke()
    }

    /**
     * Called for every bound row. Rows are recycled, so each state branch sets text, visibility
     * and selected/enabled flags explicitly rather than relying on layout defaults.
     */
    override fun convert(helper: BaseViewHolder, item: MyOrderBean.OrderlistBean) {
        // The image URL is built by appending item.img to a fixed host string and is loaded
        // through GlideUtils into the row's image view.
        GlideUtils.loadImageViewCircleImg(mContext,
                "http://www.app-host.example" + item.img, helper.itemView.findViewById(R.id.iv_item_order_img), R.mipmap.img_default_head)
        helper.itemView.findViewById<TextView>(R.id.tv_item_order_name).text = item.nick
        // The count sits between fixed prefix and suffix text, for example goodCount 3 gives
        // 共3件商品.
        helper.itemView.findViewById<TextView>(R.id.tv_item_order_num).text = "共" + item.goodCount + "件商品"
        helper.itemView.findViewById<TextView>(R.id.tv_item_order_money).text = "¥" + item.summoney
        // A new LinearLayoutManager and a nested MyOrderItemAdapter over item.detail are set on
        // every bind, so the inner list always shows this order's goods.
        helper.itemView.findViewById<RecyclerView>(R.id.rv_item_order_goods).layoutManager = LinearLayoutManager(mContext)
        helper.itemView.findViewById<RecyclerView>(R.id.rv_item_order_goods).adapter = MyOrderItemAdapter(item.detail)
        // The label is made visible before the auth check so that a row last bound with auth "0"
        // shows it again.
        helper.itemView.findViewById<ImageView>(R.id.iv_item_order_lab).visibility = View.VISIBLE
        if (item.auth == "0") {
            helper.itemView.findViewById<ImageView>(R.id.iv_item_order_lab).visibility = View.GONE
        } else if (item.auth == "1") {
            helper.itemView.findViewById<ImageView>(R.id.iv_item_order_lab).setImageResource(R.mipmap.icon_lab_user)
        } else if (item.auth == "2") {
            helper.itemView.findViewById<ImageView>(R.id.iv_item_order_lab).setImageResource(R.mipmap.icon_lab_compay)
        } else if (item.auth == "3") {
            helper.itemView.findViewById<ImageView>(R.id.iv_item_order_lab).setImageResource(R.mipmap.icon_item_plant)
        }
        // Defaults applied before the state branches: the bottom bar is shown and tv_tui_back is
        // hidden. Only the paid-but-not-sent branch shows tv_tui_back again.
        helper.itemView.findViewById<LinearLayout>(R.id.ll_item_order_bottom).visibility = View.VISIBLE
        helper.itemView.findViewById<TextView>(R.id.tv_tui_back).visibility = View.GONE
        // A backStatus of "0" takes precedence over status, so such an order gets the same three
        // buttons whatever its status. The click handlers below test the same conditions in the
        // same order, which keeps each button's action in line with the label set here.
        if (!TextUtils.isEmpty(item.backStatus) && item.backStatus == "0") {
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).text = "申请退款"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isSelected = false
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isEnabled = true
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_middle).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).text = "联系卖家"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).text = "再次购买"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).text = "取消退款"
        } else if (item.status == Constants.ORDER_STATUS_UNPAY) {
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).text = "等待付款"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isSelected = true
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isEnabled = true
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_middle).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).text = "联系卖家"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).text = "取消订单"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).text = "立即支付"
        } else if (item.status == Constants.ORDER_STATUS_UNSEND) {
            // Paid-but-not-sent state: only the contact button and tv_tui_back are shown. The
            // status label is selected but disabled.
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).text = "已付款"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isSelected = true
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isEnabled = false
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_middle).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).text = "联系卖家"
            helper.itemView.findViewById<TextView>(R.id.tv_tui_back).visibility = View.VISIBLE
        } else if (item.status == Constants.ORDER_STATUS_SEND) {
            // Sent state: the right button is the only action, and its handler calls handleOrder
            // with no confirmation dialog.
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).text = "等待收货"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isSelected = false
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isEnabled = true
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_middle).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).text = "联系卖家"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).text = "确认收货"
        } else if (item.status == Constants.ORDER_STATUS_COMPLETE) {
            // Completed state: all three action buttons are shown, with delete on the left,
            // buy-again in the middle and evaluate on the right.
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).text = "已完成"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isSelected = false
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isEnabled = false
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_middle).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).text = "联系卖家"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).text = "删除订单"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_middle).text = "再次购买"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).text = "评价订单"
        } else if (item.status == Constants.ORDER_STATUS_BUYER_CANCLE) {
            // The two cancelled statuses share one button layout (delete on the left, buy again on
            // the right) and differ only in the status text.
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).text = "已取消"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isSelected = false
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isEnabled = false
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_middle).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).text = "联系卖家"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).text = "删除订单"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).text = "再次购买"
        } else if (item.status == Constants.ORDER_STATUS_SALER_CANCLE) {
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).text = "已退款"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isSelected = false
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_status).isEnabled = false
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_middle).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).text = "联系卖家"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).text = "删除订单"
            helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).text = "再次购买"
        }

        // The contact button is shown in every state. It opens a conversation using farmerId and
        // nick, and passes the phone in the extras map under the key "phone".
        helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_msg).setOnClickListener {
            val extras = HashMap<String, String>()
            extras.put("phone", item.phone)
            RongIMManager.startConversationWithData(mContext, item.farmerId, item.nick, extras)
        }
        // The dialog callback reads its first parameter as the entered text and forwards it to tui
        // together with the order id.
        helper.itemView.findViewById<TextView>(R.id.tv_tui_back).setOnClickListener {
            TuiKuanDialog(mContext, "确定提交退款申请？", DialogCallback { _, parameter ->
                tui(item.oid, parameter[0] as String)
            }).showDialog()
        }
        // Left-button action, checked in the same precedence as the labels: buyAgain when
        // backStatus is "0", the cancel dialog when unpaid, and the delete dialog for completed or
        // either cancelled status. In the other states the button is hidden and nothing matches.
        helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_left).setOnClickListener {
            when {
                !TextUtils.isEmpty(item.backStatus) && item.backStatus == "0" -> buyAgain(item)
                item.status == Constants.ORDER_STATUS_UNPAY -> showCancelOrderDialog(item.oid)
                item.status == Constants.ORDER_STATUS_COMPLETE || item.status == Constants.ORDER_STATUS_BUYER_CANCLE
                        || item.status == Constants.ORDER_STATUS_SALER_CANCLE -> showDelOrderDialog(item.oid)
            }
        }
        // The middle button is shown only for completed orders. The early return stops a completed
        // order that has backStatus "0" from triggering buyAgain, which matches that branch hiding
        // the button.
        helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_middle).setOnClickListener {
            when {
                !TextUtils.isEmpty(item.backStatus) && item.backStatus == "0" -> return@setOnClickListener
                item.status == Constants.ORDER_STATUS_COMPLETE -> buyAgain(item)
            }
        }
        // Right-button action per state. With backStatus "0", a confirmation dialog leads to
        // handleOrder with -2. Unpaid requests payment. Sent calls handleOrder with 0. Completed
        // opens EvaluateActivity. Either cancelled status repeats the purchase.
        helper.itemView.findViewById<TextView>(R.id.tv_item_order_bottom_right).setOnClickListener {
            when {
                !TextUtils.isEmpty(item.backStatus) && item.backStatus == "0" -> Sure2DeleteDialog(mContext, "取消退款申请？", DialogCallback { _, _ ->
                    orderHandlePresenter.handleOrder(item.oid, -2)
                }).showDialog()

                // money has to be stored before orderPay is called, because the later onOrderPay
                // callback only receives the order id.
                item.status == Constants.ORDER_STATUS_UNPAY -> {
                    orderId = item.oid
                    money = item.summoney
                    orderPayPresenter.orderPay(item.oid)
                }
                item.status == Constants.ORDER_STATUS_SEND -> orderHandlePresenter.handleOrder(item.oid, 0)
                item.status == Constants.ORDER_STATUS_COMPLETE -> {
                    var intent = Intent(mContext, EvaluateActivity::class.java)
                    intent.putExtra("oid", item.oid)
                    mContext.startActivity(intent)
                }
                item.status == Constants.ORDER_STATUS_BUYER_CANCLE
                        || item.status == Constants.ORDER_STATUS_SALER_CANCLE -> buyAgain(item)
            }
        }
        // pass touches on the goods list through to the row so tapping it still opens the order
        helper.itemView.findViewById<RecyclerView>(R.id.rv_item_order_goods).setOnTouchListener { v, event ->
            helper.itemView.onTouchEvent(event)
        }
        // Tapping anywhere else on the row, including the goods list through the touch forwarding
        // above, opens OrderDetailActivity for this oid.
        helper.itemView.setOnClickListener {
            var intent = Intent(mContext, OrderDetailActivity::class.java)
            intent.putExtra("oid", item.oid)
            mContext.startActivity(intent)
        }
    }

    /**
     * Confirming calls handleOrder with code 1. Cancel and dismiss do nothing, so the order is
     * left unchanged.
     */
    private fun showCancelOrderDialog(oid: String) {
        DialogManager.showTipsDialog(mContext, "确定要取消此订单吗?", object :
                DialogManager.OnTipsDialogBtnClickListener {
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
     * Public so that the dialog callback in convert can reach it. The presenter replies through
     * onTui on success or onFail on failure.
     */
    fun tui(oid: String, tuiString: String) {
        orderHandlePresenter.tui(oid, tuiString)
    }

    /**
     * Uses the same confirm-dialog pattern as cancelling but sends code 2; the result also arrives
     * in onHandleOrder.
     */
    private fun showDelOrderDialog(oid: String) {
        DialogManager.showTipsDialog(mContext, "确定要删除此订单吗?", object :
                DialogManager.OnTipsDialogBtnClickListener {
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
     * Builds a BuyNowBean list from each detail line of the order and sends it to
     * OrderWriteActivity under the key "data". Shop fields come from the order and goods fields
     * come from each line. An order with no detail lines still opens the screen, with an empty
     * list.
     */
    fun buyAgain(orderListBean: MyOrderBean.OrderlistBean) {
        var list = ArrayList<BuyNowBean>()
        orderListBean.detail.forEach {
            var bean = BuyNowBean()
            // count and id are stored as strings in the detail and are parsed with toInt. This
            // throws NumberFormatException if either is not a whole number, for example "2.0".
            bean.count = it.count.toInt()
            bean.farmerId = orderListBean.farmerId
            bean.goodImg = it.goodImg
            bean.goodName = it.goodName
            bean.id = it.id.toInt()
            bean.nick = orderListBean.nick
            bean.img = orderListBean.img
            bean.price = it.price
            // height, crown and breast are filled from sheight, scrown and sleft, and those same
            // three values are also copied into their own s-named fields below.
            bean.height = it.sheight
            bean.crown = it.scrown
            bean.breast = it.sleft
            bean.sheight = it.sheight
            bean.scrown = it.scrown
            bean.sleft = it.sleft
            bean.sbottom = it.sbottom
            bean.attr = it.attr
            bean.topradius = it.topradius
            bean.smore = it.smore
            bean.form = it.form
            list.add(bean)
        }
        val intent = Intent(mContext, OrderWriteActivity::class.java)
        intent.putExtra("data", list)
        mContext.startActivity(intent)
    }

    /**
     * Successful payment request: opens OrderPayActivity with the server's oid converted to text
     * and the total that was saved in money when pay was tapped.
     */
    override fun onOrderPay(orderIdBean: OrderIdBean) {
        var intent = Intent(mContext, OrderPayActivity::class.java)
        intent.putExtra("orderId", orderIdBean.oid.toString())
        intent.putExtra("money", money)
        mContext.startActivity(intent)
    }

    /**
     * Every successful handleOrder call, whichever code it used, ends in a refresh request; the
     * info text is ignored.
     */
    override fun onHandleOrder(info: String) {
        onUpdateOrderListener?.invoke()
    }

    /**
     * A failure from either presenter shows the message as a toast and does not trigger a refresh.
     */
    override fun onFail(msg: String) {
        showToast(mContext, msg)
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnUpdateOrderListener(l: () -> Unit) {
        onUpdateOrderListener = l
    }
}
