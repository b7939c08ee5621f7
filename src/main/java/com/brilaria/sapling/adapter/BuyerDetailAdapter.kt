/*
 * Shows purchase requests as read-only rows, one per SearchBuyBean.BuyListBean. convert fills a
 * recycled row with title, quantity, specs and price, and a tap anywhere on the row opens
 * BuyDetailActivity for that request.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.SearchBuyBean
import com.brilaria.sapling.ui.activity.BuyDetailActivity
import kotlinx.android.synthetic.main.list_item_buy_detail.view.*

class BuyerDetailAdapter(data: List<SearchBuyBean.BuyListBean>?) :
    BaseQuickAdapter<SearchBuyBean.BuyListBean, BaseViewHolder>(data) {
    init {
        // The base adapter inflates rows from this id, since the constructor only receives data.
        mLayoutResId = R.layout.list_item_buy_detail
    }

    override fun convert(holder: BaseViewHolder, item: SearchBuyBean.BuyListBean) {
        //求购
        holder.itemView.tv_item_buy_detail_title.text = item.goodName
        //数量单位
        holder.itemView.tv_item_buy_detail_num.text = "${item.count}${item.unit}"

        //产地
        holder.itemView.tv_item_buy_detail_address.text =
            if (TextUtils.isEmpty(item.adress)) "产地: 暂无" else "产地: ${item.adress}"
        //胸径
        holder.itemView.tv_item_buy_detail_breast.text =
            if (TextUtils.isEmpty(item.radiusx)) "胸径: 暂无" else "胸径: ${item.radiusx}CM"
        //冠幅
        holder.itemView.tv_item_buy_detail_crown.text =
            if (TextUtils.isEmpty(item.crown)) "冠幅: 暂无" else "冠幅: ${item.crown}CM"
        //高度
        holder.itemView.tv_item_buy_detail_height.text =
            if (TextUtils.isEmpty(item.height)) "高度: 暂无" else "高度: ${item.height}CM"
        //价格
        if (item.price.toFloatOrNull() != null && item.price.toFloat() <= 0) {
            // Prices that parse to zero or less show 面议, so "0" gives 面议 while "300" gives ¥300.
            holder.itemView.tv_item_buy_detail_price.text = "面议"
        } else {
            holder.itemView.tv_item_buy_detail_price.text = "¥${item.price}"
        }

        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, BuyDetailActivity::class.java)
            // The request id travels under the "id" key, the same key the other purchase adapters
            // use for BuyDetailActivity.
            intent.putExtra("id", item.id)
            mContext.startActivity(intent)
        }
    }

}
