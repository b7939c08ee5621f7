/*
 * Shows the message home entries as plain text rows and opens a message list screen when certain
 * rows are tapped.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.ui.activity.MsgOrderListActivity
import com.brilaria.sapling.ui.activity.MsgSystemListActivity
import kotlinx.android.synthetic.main.list_item_msg_list.view.*

/**
 * 消息主页适配器
 */
class MsgListAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(data) {

    init {
        mLayoutResId = R.layout.list_item_msg_list
    }

    override fun convert(holder: BaseViewHolder, item: String?) {
        holder.itemView.tv_item_msg_list.text = item
        holder.itemView.setOnClickListener {
            // The position is read when the row is tapped: row 0 opens order messages, row 2 opens
            // system messages, and any other row does nothing.
            if (holder.layoutPosition == 0) {
                mContext.startActivity(Intent(mContext, MsgOrderListActivity::class.java))
            } else if (holder.layoutPosition == 2) {
                mContext.startActivity(Intent(mContext, MsgSystemListActivity::class.java))
            }
        }
    }
}
