/*
 * Fills each row of the order message list with the order number, time, description and an unread
 * dot. Tapping a row opens either the seller or the buyer order detail screen and passes the order
 * id and message id as strings.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.MsgListBean
import com.brilaria.sapling.ui.activity.OrderDetailActivity
import com.brilaria.sapling.ui.activity.OrderDetailSalerActivity
import kotlinx.android.synthetic.main.list_item_msg_order_list.view.*

class MsgOrderListAdapter(data: MutableList<MsgListBean.MessageListBean>?) :
        BaseQuickAdapter<MsgListBean.MessageListBean, BaseViewHolder>(data) {

    init {
        mLayoutResId = R.layout.list_item_msg_order_list
    }

    override fun convert(holder: BaseViewHolder, item: MsgListBean.MessageListBean) {
        holder.itemView.tv_item_msg_order_list_title.text = "订单：${item.oid}"
        holder.itemView.tv_item_msg_order_list_time.text = item.time
        holder.itemView.tv_item_msg_order_list_content.text = item.des
        // A read value of exactly "0" shows the unread dot; any other value, including null, hides
        // it.
        holder.itemView.view_item_msg_order_list_unread.visibility = if (item.read == "0") View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Only an identityflage of "1" opens the seller screen; every other value falls
            // through to the buyer screen, which gets the same two extras.
            if (item.identityflage == "1") { //卖家订单详情
                mContext.startActivity(Intent(mContext, OrderDetailSalerActivity::class.java).apply {
                    putExtra("oid", item.oid.toString())
                    putExtra("msgId", item.messageId.toString())
                })
            } else { //买家订单详情
                mContext.startActivity(Intent(mContext, OrderDetailActivity::class.java).apply {
                    putExtra("oid", item.oid.toString())
                    putExtra("msgId", item.messageId.toString())
                })
            }
        }
    }


}
