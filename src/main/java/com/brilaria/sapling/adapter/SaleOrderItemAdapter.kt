/*
 * Binds each order in a seller's order list to a row showing the buyer avatar, nick, item count,
 * total and a nested goods list. It then picks the status label and bottom buttons from the refund
 * flag first and the order status second. Row clicks lead to the buyer chat, an upload callback,
 * an edit-price dialog, a direct send call or other activities. The adapter is also the view for
 * its two presenters, so send and price-edit results come back here and fire the update listener
 * for the host. showEditPriceDialog must run before onEditOrderPrice, because the lateinit dialog
 * field is only assigned there.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.MyOrderBean
import com.brilaria.sapling.common.Constants
import com.brilaria.sapling.custom.dialog.BtnOneDialog
import com.brilaria.sapling.custom.dialog.OrderEditPriceDialog
import com.brilaria.sapling.mvp.presenter.OrderEditPreicePresenter
import com.brilaria.sapling.mvp.presenter.OrderSendPresenter
import com.brilaria.sapling.mvp.view.OrderEditPriceView
import com.brilaria.sapling.mvp.view.OrderSendView
import com.brilaria.sapling.ui.activity.FillTransferInfoActivity
import com.brilaria.sapling.ui.activity.OrderDetailSalerActivity
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.RongIMManager
import com.brilaria.sapling.utils.showToast

/**
 * Implementing OrderSendView and OrderEditPriceView lets the presenters built below report success
 * or failure straight to this adapter rather than to the hosting screen.
 */
class SaleOrderItemAdapter(data: List<MyOrderBean.OrderlistBean>?) :
        BaseQuickAdapter<MyOrderBean.OrderlistBean,
                BaseViewHolder>(data), OrderSendView, OrderEditPriceView {
    /**
     * Invoked after a successful send or price edit so the host can refresh; if no listener has
     * been set, nothing happens.
     */
    private var onSaleOrderItemUpdateListener: (() -> Unit)? = null
    fun setOnSaleOrderItemUpdateListener(l: (() -> Unit)) {
        onSaleOrderItemUpdateListener = l
    }

    /**
     * Receives the layoutPosition of the row whose left button was tapped, not the item itself, so
     * the host must look the order up in the adapter data by index.
     */
    private var onSaleOrderItemUploadListener: ((Int) -> Unit)? = null
    fun setOnSaleOrderItemUploadListener(l: ((Int) -> Unit)) {
        onSaleOrderItemUploadListener = l
    }

    init {
        // The superclass constructor called here gets only the data, so the row layout is supplied
        // through this field instead.
        mLayoutResId = R.layout.list_item_sale_order_item
    }

    /**
     * Runs on every bind of a recycled row, so each branch below sets all four bottom views'
     * visibility and texts for the current order.
     */
    override fun convert(holder: BaseViewHolder, item: MyOrderBean.OrderlistBean) {
        // item.img is treated as a path and appended to the fixed host; the default head image is
        // passed in as well.
        GlideUtils.loadImageViewCircleImg(mContext, "http://www.shop.example" + item.img, holder.itemView.findViewById<ImageView>(R.id.iv_item_sale_order_item_img), R.mipmap.img_default_head)
        holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_name).text = item.nick
        // Produces text such as "共3件商品" for goodCount 3; summoney below is shown after "¥" exactly
        // as received, with no number formatting.
        holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_num).text = "共${item.goodCount}件商品"
        holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_money).text = "¥${item.summoney}"
        // A new layout manager and MyOrderItemAdapter over item.detail are created on every bind.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_sale_order_item_goods).layoutManager = LinearLayoutManager(mContext)
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_sale_order_item_goods).adapter = MyOrderItemAdapter(item.detail)

        // A backStatus of "0" overrides the order status entirely: the label reads refunding and
        // only the contact-buyer button stays visible.
        if (!TextUtils.isEmpty(item.backStatus) && item.backStatus == "0") {
            holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_status).apply {
                text = "退款中"
                // Each state sets its own selected/enabled pair on the label: refunding
                // false/true, unpaid true/true, paid true/false, shipped false/true, and done,
                // cancelled and refunded false/false.
                isSelected = false
                isEnabled = true
            }
            holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_middle).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_right).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).text = "联系买家"
        } else {
            // For an unpaid order the right button reads edit price; its click handler below opens
            // the price dialog.
            if (item.status == Constants.ORDER_STATUS_UNPAY) {//待付款
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_status).apply {
                    text = "等待付款"
                    isSelected = true
                    isEnabled = true
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_middle).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_right).visibility = View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).text = "联系买家"
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_right).text = "编辑价格"
            } else if (item.status == Constants.ORDER_STATUS_UNSEND) {//待发货
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_status).apply {
                    text = "已付款"
                    isSelected = true
                    isEnabled = false
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).visibility = View.VISIBLE
                // The upload button appears only when load is "1"; its text is still set below
                // even when it is hidden.
                if (item.load == "1") {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).visibility = View.GONE
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_middle).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_right).visibility = View.VISIBLE

                // An empty resport gives the first-upload text, and any existing value gives the
                // re-upload text.
                if (TextUtils.isEmpty(item.resport)) {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).text = "上传检疫报告"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).text = "重新上传检疫报告"
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).text = "联系买家"
                // For a paid order the right button reads confirm shipment; the click handler
                // below decides how the shipment is sent.
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_right).text = "确认发货"
            } else if (item.status == Constants.ORDER_STATUS_SEND) {//已发货 待收货
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_status).apply {
                    text = "等待收货"
                    isSelected = false
                    isEnabled = true
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_middle).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_right).visibility = View.GONE

                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).text = "联系买家"
            } else if (item.status == Constants.ORDER_STATUS_COMPLETE) {//已完成
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_status).apply {
                    text = "已完成"
                    isSelected = false
                    isEnabled = false
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).visibility = View.VISIBLE
                if (item.load == "1") {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).visibility = View.GONE
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_middle).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_right).visibility = View.GONE

                if (TextUtils.isEmpty(item.resport)) {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).text = "上传检疫报告"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).text = "重新上传检疫报告"
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).text = "联系买家"

            } else if (item.status == Constants.ORDER_STATUS_BUYER_CANCLE) {//已取消
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_status).apply {
                    text = "已取消"
                    isSelected = false
                    isEnabled = false
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_middle).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_right).visibility = View.GONE

                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).text = "联系买家"
            } else if (item.status == Constants.ORDER_STATUS_SALER_CANCLE) {//已退款
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_status).apply {
                    text = "已退款"
                    isSelected = false
                    isEnabled = false
                }
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_middle).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_right).visibility = View.GONE

                holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).text = "联系买家"
            }
        }

        // Listeners are set again on every bind, so each closure captures the order now in this
        // row. Both branches fire the same upload callback, and taps in any other status do
        // nothing.
        holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item.status == Constants.ORDER_STATUS_UNSEND) {//上传检疫报告
                    onSaleOrderItemUploadListener?.invoke(holder.layoutPosition)
                } else if (item.status == Constants.ORDER_STATUS_COMPLETE) {
                    onSaleOrderItemUploadListener?.invoke(holder.layoutPosition)
                }
            }
        })
        // Opens a chat with the buyer's user id and nick, passing the buyer's phone in the extras
        // map under "phone".
        holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_msg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val extras = HashMap<String, String>()
                extras.put("phone", item.phone)
                RongIMManager.startConversationWithData(mContext,item.buyuserid,item.nick,extras)
            }
        })
        // An unpaid order opens the price dialog with the order id and goodCount. A paid order
        // with orderType "1" is sent at once with seven empty strings. Any other paid order opens
        // FillTransferInfoActivity with the order id under "id". Other statuses do nothing.
        holder.itemView.findViewById<TextView>(R.id.tv_item_sale_order_item_bottom_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item.status == Constants.ORDER_STATUS_UNPAY) {//编辑价格
                    showEditPriceDialog(item.oid, item.goodCount)
                } else if (item.status == Constants.ORDER_STATUS_UNSEND) {//确认发货
                    if (item.orderType == "1") {
                        orderSendPresenter.sendOrder(item.oid, "", "", "", "", "", "", "")
                    } else {
                        val intent = Intent(mContext, FillTransferInfoActivity::class.java)
                        intent.putExtra("id", item.oid)
                        mContext.startActivity(intent)
                    }
                }
            }
        })
        // Touches on the nested goods list are handed to the row. The row has a click listener, so
        // its onTouchEvent reports the touch as consumed, and a tap on the goods also opens the
        // order detail.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_sale_order_item_goods).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return holder.itemView.onTouchEvent(event)
            }
        })
        // Tapping anywhere else on the row opens the seller's order detail, keyed by "oid".
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, OrderDetailSalerActivity::class.java)
                intent.putExtra("oid", item.oid)
                mContext.startActivity(intent)
            }
        })
    }

    /**
     * Both presenters are built with this adapter as their view, so their callbacks land in the
     * override methods below.
     */
    private val orderSendPresenter = OrderSendPresenter(this)
    private val orderEditPreicePresenter = OrderEditPreicePresenter(this)
    /**
     * A fresh dialog is created on each call and stored in the field, replacing any earlier one,
     * so onEditOrderPrice can dismiss the latest. num is the item count used by the multiplication
     * below.
     */
    private fun showEditPriceDialog(oid: String, num: Int) {
        orderEditPriceDialog = OrderEditPriceDialog(mContext).apply {
            show()
            setOnOrderEditPriceListener {
                // The dialog's value is treated as a per-item price and multiplied by the item
                // count, in decimal, before it is sent. For example, "12.5" with goodCount 4 sends
                // "50.0" and "19.9" with 3 sends "59.7". Input that is not a number makes
                // toBigDecimal throw.
                orderEditPreicePresenter.editOrderPrice(oid, (it.toBigDecimal() * num.toBigDecimal()).toPlainString())
            }
        }
    }

    /**
     * The info text is ignored; a one-button dialog is shown, then the host is asked to refresh.
     */
    override fun onSendOrder(info: String) {
        BtnOneDialog(mContext, 0).show()
        onSaleOrderItemUpdateListener?.invoke()
    }

    /**
     * This is assigned only in showEditPriceDialog; reading it before any dialog was opened throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderEditPriceDialog: OrderEditPriceDialog
    /**
     * Shows the returned message, closes the price dialog if it is still open, then asks the host
     * to refresh the list.
     */
    override fun onEditOrderPrice(info: String) {
        showToast(mContext, info)
        if (orderEditPriceDialog.isShowing) {
            orderEditPriceDialog.dismiss()
        }
        onSaleOrderItemUpdateListener?.invoke()
    }

    /**
     * Shared by both presenters; it only shows the message, so the price dialog is not dismissed
     * and the update listener does not fire.
     */
    override fun onFail(msg: String) {
        showToast(mContext, msg)
    }
}
