/*
 * Binds the goods lines of one order to rows. Each row shows an image loaded from the shop host
 * with img_default as its default, the name, the price after a yuan sign, and the count after an
 * "x". No click handling is attached.
 */
package com.brilaria.sapling.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.MyOrderBean
import com.brilaria.sapling.utils.GlideUtils

class MyOrderItemAdapter(data: MutableList<MyOrderBean.OrderlistBean.DetailBean>?) :
    BaseQuickAdapter<MyOrderBean.OrderlistBean.DetailBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_my_order_item
    }

    override fun convert(holder: BaseViewHolder, item: MyOrderBean.OrderlistBean.DetailBean) {
        holder.apply {
            GlideUtils.loadImageViewOnDefaultImg(
                mContext,
                "http://www.shop.example" + item.goodImg,
                itemView.findViewById(R.id.iv_item_my_order_item_img),
                R.mipmap.img_default
            )
            itemView.findViewById<TextView>(R.id.tv_item_my_order_item_name).text = item.goodName
            // The price is shown as received, with no rounding, so 12.5 displays as "¥12.5".
            itemView.findViewById<TextView>(R.id.tv_item_my_order_item_price).text =
                "¥" + item.price
            // A count of 3 displays as "x3".
            itemView.findViewById<TextView>(R.id.tv_item_my_order_item_num).text =
                "x" + item.count
        }
    }
}
