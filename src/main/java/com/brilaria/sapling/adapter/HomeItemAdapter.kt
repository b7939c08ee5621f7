/*
 * Shows titled entries, each paired with an icon taken from a parallel list by position.
 */
package com.brilaria.sapling.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import kotlinx.android.synthetic.main.list_item_home_item.view.*

class HomeItemAdapter(data: MutableList<String>?,
                      var icons: MutableList<Int>) : BaseQuickAdapter<String, BaseViewHolder>(data) {

    init {
        mLayoutResId = R.layout.list_item_home_item
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // icons must hold at least as many entries as the data, because the row's adapter position
        // indexes it directly.
        holder.itemView.iv_item_home_item_icon.setImageResource(icons[holder.adapterPosition])
        holder.itemView.tv_item_home_item_title.text = item
    }
}
