/*
 * Fills each row of the system message list with the time, description and an unread dot, and
 * opens the message detail screen for the tapped message, passing its id as a string.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.MsgListBean
import com.brilaria.sapling.ui.activity.MsgDetailActivity
import kotlinx.android.synthetic.main.list_item_msg_system_list.view.*

class MsgSystemListAdapter(data: MutableList<MsgListBean.MessageListBean>?) :
        BaseQuickAdapter<MsgListBean.MessageListBean, BaseViewHolder>(data) {

    init {
        mLayoutResId = R.layout.list_item_msg_system_list
    }

    override fun convert(holder: BaseViewHolder, item: MsgListBean.MessageListBean) {
        holder.itemView.tv_item_msg_system_list_time.text = item.time
        holder.itemView.tv_item_msg_system_list_content.text = item.des
        // The dot shows only when read is exactly "0"; visibility is set both ways so a reused row
        // drops the previous message's state.
        holder.itemView.view_item_msg_system_list_unread.visibility = if (item.read == "0") View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            mContext.startActivity(Intent(mContext, MsgDetailActivity::class.java).putExtra("msgId", item.messageId.toString()))
        }
    }

}
