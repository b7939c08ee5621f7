/*
 * Binds followed-shop beans to rows showing a circular avatar and nick. Tapping a row opens
 * ShopDetailActivity for that item's farmerId. The cancel button is registered as a child click
 * for the host to handle.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.AttationBean
import com.brilaria.sapling.ui.activity.ShopDetailActivity
import com.brilaria.sapling.utils.GlideUtils

class MyAttationAdapter(data: MutableList<AttationBean.CarelistBean>?) :
    BaseQuickAdapter<AttationBean.CarelistBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_my_attation
    }

    override fun convert(holder: BaseViewHolder, item: AttationBean.CarelistBean) {
        holder.apply {
            // The bean's img is a relative path, so the host prefix is prepended, and
            // img_default_head is passed as the default image.
            GlideUtils.loadImageViewCircleImg(
                mContext,
                "http://www.shop.example" + item.img,
                itemView.findViewById(R.id.iv_item_attation_img),
                R.mipmap.img_default_head
            )
            itemView.findViewById<TextView>(R.id.tv_item_attation_name).text = item.nick
            addOnClickListener(R.id.tv_item_my_attation_cancel)

            itemView.setOnClickListener {
                mContext.startActivity(Intent(mContext, ShopDetailActivity::class.java).apply {
                    // farmerId is sent as a String, so a value of 12 travels as "12" and must be
                    // read back with getStringExtra.
                    putExtra("farmerId", item.farmerId.toString())
                })
            }
        }
    }
}
