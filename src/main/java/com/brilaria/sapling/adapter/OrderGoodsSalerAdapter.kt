/*
 * Like OrderGoodsAdapter, this binds each ordered good's image, name, price and quantity into a
 * row, here list_item_order_goods_saler. It sets no attribute text and no cart button, so it needs
 * no presenter or callbacks.
 */
package com.brilaria.sapling.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.OrderDetailBean
import com.brilaria.sapling.utils.GlideUtils

class OrderGoodsSalerAdapter(data:MutableList<OrderDetailBean.MesDetailBean.GoodDetailBean>?):
        BaseQuickAdapter<OrderDetailBean.MesDetailBean.GoodDetailBean, BaseViewHolder>(data)
{
    init {
        mLayoutResId = R.layout.list_item_order_goods_saler
    }

    override fun convert(holder: BaseViewHolder, item: OrderDetailBean.MesDetailBean.GoodDetailBean) {
        // The image URL is built with the same fixed host prefix as OrderGoodsAdapter and falls
        // back to R.mipmap.img_default.
        GlideUtils.loadImageViewOnDefaultImg(mContext,"http://www.shop.example"+item.img,holder.itemView.findViewById(R.id.iv_item_order_goods_img),R.mipmap.img_default)
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_goods_name).text = item.goodName
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_goods_price).text = "¥"+item.price
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_goods_num).text = "数量:"+item.buycount
    }

}
