/*
 * Fills each row of the home supply list from one listing: image, name, origin, size figures,
 * price and a video marker. Tapping a row opens the goods detail screen with the listing's id.
 * Missing text fields show a 暂无 placeholder instead of an empty label.
 */
package com.brilaria.sapling.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.ProviderSearchBean
import com.brilaria.sapling.ui.activity.GoodsDetailActivity
import com.brilaria.sapling.utils.GlideUtils
import kotlinx.android.synthetic.main.list_item_fragment_home.view.*

/**
 * 首页货源适配器
 */
class HomeAdapter(data: MutableList<ProviderSearchBean.SupListBean>?) :
        BaseQuickAdapter<ProviderSearchBean.SupListBean, BaseViewHolder>(data) {

    init {
        mLayoutResId = R.layout.list_item_fragment_home
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ProviderSearchBean.SupListBean) {
        GlideUtils.loadImageViewOnDefaultImg(mContext, "http://www.sapling.example" + item.display,
                holder.itemView.iv_item_fragment_home, R.mipmap.img_default)
        holder.itemView.tv_item_fragment_home_title.text = item.goodName
        holder.itemView.tv_item_fragment_home_address.text = if (TextUtils.isEmpty(item.adress)) "产地: 暂无" else "产地: ${item.adress}"
        // Each of the three size parts is checked for emptiness on its own and ends with a space;
        // for example heigth "150", an empty stop and radiusx "8" give "高度: 150CM 冠幅: 暂无 胸径: 8CM
        // ".
        holder.itemView.tv_item_fragment_home_height.text = (if (TextUtils.isEmpty(item.heigth)) "高度: 暂无 " else "高度: ${item.heigth + "CM"} ") +
                (if (TextUtils.isEmpty(item.stop)) "冠幅: 暂无 " else "冠幅: ${item.stop + "CM"} ") +
                (if (TextUtils.isEmpty(item.radiusx)) "胸径: 暂无 " else "胸径: ${item.radiusx + "CM"} ")
        // Only a numeric price of zero or less shows 面议; for example "0" does, "12.5" with unit 株
        // shows ¥12.5/株, and a non-numeric price is printed as it is.
        if (item.price.toFloatOrNull() != null && item.price.toFloat() <= 0) {
            holder.itemView.tv_item_fragment_home_price.text = "面议"
        } else {
            holder.itemView.tv_item_fragment_home_price.text = "\u00a5${item.price}/" + item.unit
        }
        if (item.showFlage == 1){
            holder.itemView.iv_item_fragment_home_video.visibility = View.VISIBLE
        }else{
            holder.itemView.iv_item_fragment_home_video.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            //商品详情
            mContext.startActivity(Intent(mContext, GoodsDetailActivity::class.java).putExtra("goodsId", item.id.toString()))
        }
    }

}
