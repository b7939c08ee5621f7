/*
 * Binds invited-user beans to rows showing a circular avatar, nick, phone and a badge chosen by
 * the integer flage.
 */
package com.brilaria.sapling.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.MyInviteBean
import com.brilaria.sapling.utils.GlideUtils

class MyInviteAdapter(data: MutableList<MyInviteBean>?) :
    BaseQuickAdapter<MyInviteBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_my_invite
    }

    override fun convert(holder: BaseViewHolder, item: MyInviteBean) {
        holder.apply {
            GlideUtils.loadImageViewCircleImg(
                mContext,
                "http://www.shop.example" + item.img,
                itemView.findViewById(R.id.iv_item_my_invite_img),
                R.mipmap.img_default_head
            )
            itemView.findViewById<TextView>(R.id.tv_item_my_invite_name).text = item.nick
            itemView.findViewById<TextView>(R.id.tv_item_my_invite_phone).text = item.phone

            // The badge is made visible before the flage check because rows are recycled. Without
            // this, a view hidden for flage 0 would stay hidden when it is reused for flage 1 to
            // 3.
            itemView.findViewById<ImageView>(R.id.iv_item_my_invite_lab).visibility = View.VISIBLE

            // The mapping is 3 to the plant icon, 2 to the company icon, 1 to the user icon, and 0
            // hides the badge. Any other value leaves the badge visible with whatever image the
            // reused view last held.
            if (item.flage == 3) {
                itemView.findViewById<ImageView>(R.id.iv_item_my_invite_lab)
                    .setImageResource(R.mipmap.icon_item_plant)
            } else if (item.flage == 2) {
                itemView.findViewById<ImageView>(R.id.iv_item_my_invite_lab)
                    .setImageResource(R.mipmap.icon_lab_compay)
            } else if (item.flage == 1) {
                itemView.findViewById<ImageView>(R.id.iv_item_my_invite_lab)
                    .setImageResource(R.mipmap.icon_lab_user)
            } else if (item.flage == 0) {
                itemView.findViewById<ImageView>(R.id.iv_item_my_invite_lab).visibility = View.GONE
            }
        }
    }
}
