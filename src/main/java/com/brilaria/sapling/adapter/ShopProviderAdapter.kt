/*
 * Binds each supplier search result to a row. It loads the item's image by putting a fixed host
 * prefix before its display path, with a default placeholder image. It fills in the name,
 * description and price. Tapping the row opens the goods detail screen for that item.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.ProviderSearchBean
import com.brilaria.sapling.ui.activity.GoodsDetailActivity
import com.brilaria.sapling.utils.GlideUtils

/**
 * 店铺信息Adapter
 */
class ShopProviderAdapter( data: MutableList<ProviderSearchBean.SupListBean>?) : BaseQuickAdapter<ProviderSearchBean.SupListBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_shop_provider
    }
    override fun convert(helper: BaseViewHolder, item: ProviderSearchBean.SupListBean) {
        GlideUtils.loadImageViewOnDefaultImg(mContext, "http://www.img-server.example" + item.display, helper.itemView.findViewById<ImageView>(R.id.iv_item_shop_provider_img), R.mipmap.img_default)
        helper.itemView.findViewById<TextView>(R.id.tv_item_shop_provider_name).text = item.goodName
        helper.itemView.findViewById<TextView>(R.id.tv_item_shop_provider_content).text = item.des
        // The fixed label replaces the price only when the price parses as a number at or below
        // zero, such as "0" or "-5". A non-numeric price such as "abc" takes the else branch and
        // is shown after a yen sign.
        if (item.price.toFloatOrNull() != null && item.price.toFloat() <= 0) {
            helper.itemView.findViewById<TextView>(R.id.tv_item_shop_provider_price).text = "面议"
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_item_shop_provider_price).text = "¥${item.price}"
        }
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity(Intent(mContext, GoodsDetailActivity::class.java).apply {
                    // The id is passed through a string template, so the detail screen always
                    // receives a String extra under "goodsId", whatever type id has.
                    putExtra("goodsId", "${item.id}")
                })
            }

        })
    }

}
