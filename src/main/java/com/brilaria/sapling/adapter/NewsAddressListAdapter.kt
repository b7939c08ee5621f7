/*
 * Shows news address entries as a title over an image, loaded from a fixed base prefix plus the
 * entry's image path with a default placeholder; a tap opens WebActivity with type 0 and the
 * entry's url followed by a fixed suffix as its data.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.NewsAddressListBean
import com.brilaria.sapling.ui.activity.WebActivity
import com.brilaria.sapling.utils.GlideUtils

class NewsAddressListAdapter(data: MutableList<NewsAddressListBean>?)
    : BaseQuickAdapter<NewsAddressListBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_news_address_list
    }
    override fun convert(holder: BaseViewHolder, item: NewsAddressListBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_item_news_address_list).text = item.title
        GlideUtils.loadImageViewOnDefaultImg(mContext,"http://www.nursery.example"+item.image,holder.getView(R.id.iv_bg),R.mipmap.img_default)
        holder.itemView.setOnClickListener {
            mContext.startActivity(Intent(mContext, (WebActivity::class.java))
                    .putExtra("type", 0)
                    .putExtra("data", item.url + "&新闻地址"))
        }
    }
}
