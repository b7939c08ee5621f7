/*
 * Shows a list of deletable purchase requests, one row per SearchBuyBean.BuyListBean. convert
 * fills a recycled row with the title, quantity, specs and price, hands delete-icon taps to the
 * adapter's item-child click listener, and opens BuyDetailActivity when the row is tapped. The
 * adapter is also the BuyDelView for the delete request, so both its success and failure callbacks
 * just show the returned text as a toast.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.SearchBuyBean
import com.brilaria.sapling.mvp.view.BuyDelView
import com.brilaria.sapling.ui.activity.BuyDetailActivity
import com.brilaria.sapling.utils.showToast
import kotlinx.android.synthetic.main.list_item_buy.view.*

class BuyAdapter(data: List<SearchBuyBean.BuyListBean>?) :
    BaseQuickAdapter<SearchBuyBean.BuyListBean, BaseViewHolder>(data), BuyDelView {
    init {
        // The base adapter inflates every row from mLayoutResId, and the constructor only takes
        // data, so the layout is set here.
        mLayoutResId = R.layout.list_item_buy
    }

    override fun convert(holder: BaseViewHolder, item: SearchBuyBean.BuyListBean) {
        //求购
        holder.itemView.tv_item_buy_title.text = item.goodName
        //数量单位
        holder.itemView.tv_item_buy_num.text = "${item.count}${item.unit}"

        //产地
        holder.itemView.tv_item_buy_address.text =
            if (TextUtils.isEmpty(item.adress)) "产地: 暂无" else "产地: ${item.adress}"
        //胸径
        holder.itemView.tv_item_buy_breast.text =
            if (TextUtils.isEmpty(item.radiusx)) "胸径: 暂无" else "胸径: ${item.radiusx}CM"
        //冠幅
        holder.itemView.tv_item_buy_crown.text =
            if (TextUtils.isEmpty(item.crown)) "冠幅: 暂无" else "冠幅: ${item.crown}CM"
        //高度
        holder.itemView.tv_item_buy_height.text =
            if (TextUtils.isEmpty(item.height)) "高度: 暂无" else "高度: ${item.height}CM"
        //价格
        if (item.price.toFloatOrNull() != null && item.price.toFloat() <= 0) {
            // Only a price that parses as a number at or below zero shows 面议, e.g. "0" or "-5".
            // "120" shows ¥120, and a text that does not parse is shown after ¥ unchanged.
            holder.itemView.tv_item_buy_price.text = "面议"
        } else {
            holder.itemView.tv_item_buy_price.text = "¥${item.price}"
        }

        // Delete taps go to the item-child click listener, apart from the whole-row click set
        // below.
        holder.addOnClickListener(R.id.iv_item_buy_del)

        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, BuyDetailActivity::class.java)
            intent.putExtra("id", item.id)
            mContext.startActivity(intent)
        }
    }

    override fun delBuy(info: String) {
        mContext.showToast(info)
    }

    override fun onFail(msg: String) {
        mContext.showToast(msg)
    }

}
