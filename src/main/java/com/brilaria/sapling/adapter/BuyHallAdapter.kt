/*
 * Shows the public purchase-request hall, one row per SearchBuyBean.BuyListBean. Besides the
 * request text and price, each row shows the publisher's round avatar and a badge chosen by flage.
 * It also has four tap targets. The avatar opens the publisher's shop page for logged-in users.
 * The phone icon dials the publisher, the message icon starts a chat carrying the phone number,
 * and the row itself opens BuyDetailActivity. Nothing is stored between rows: every bind rebuilds
 * the views and listeners from the current item alone.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.SearchBuyBean
import com.brilaria.sapling.ui.activity.BuyDetailActivity
import com.brilaria.sapling.ui.activity.ShopDetailActivity
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.PhoneUtils
import com.brilaria.sapling.utils.RongIMManager
import com.brilaria.sapling.utils.UserManager
import kotlinx.android.synthetic.main.list_item_buy_hall.view.*

import java.util.HashMap

class BuyHallAdapter(data: List<SearchBuyBean.BuyListBean>?) :
        BaseQuickAdapter<SearchBuyBean.BuyListBean, BaseViewHolder>(data) {
    init {
        // The base adapter inflates rows from mLayoutResId, which the data-only constructor leaves
        // unset.
        mLayoutResId = R.layout.list_item_buy_hall
    }

    override fun convert(holder: BaseViewHolder, item: SearchBuyBean.BuyListBean) {
        //求购
        holder.itemView.tv_item_buy_hall_title.text = item.goodName
        //数量单位
        holder.itemView.tv_item_buy_hall_num.text = "${item.count}${item.unit}"

        //产地
        holder.itemView.tv_item_buy_hall_address.text =
                if (TextUtils.isEmpty(item.adress)) "产地: 暂无" else "产地: ${item.adress}"
        //胸径
        holder.itemView.tv_item_buy_hall_breast.text =
                if (TextUtils.isEmpty(item.radiusx)) "胸径: 暂无" else "胸径: ${item.radiusx}CM"
        //冠幅
        holder.itemView.tv_item_buy_hall_crown.text =
                if (TextUtils.isEmpty(item.crown)) "冠幅: 暂无" else "冠幅: ${item.crown}CM"
        //高度
        holder.itemView.tv_item_buy_hall_height.text =
                if (TextUtils.isEmpty(item.height)) "高度: 暂无" else "高度: ${item.height}CM"
        //价格
        if (item.price.toFloatOrNull() != null && item.price.toFloat() <= 0) {
            // A numeric price of zero or below, such as "0", shows 面议. "80" shows ¥80.
            holder.itemView.tv_item_buy_hall_price.text = "面议"
        } else {
            holder.itemView.tv_item_buy_hall_price.text = "¥${item.price}"
        }
        // The avatar URL is the fixed server prefix followed by the item's relative uimg path. It
        // is drawn as a circle, with img_default as the placeholder.
        GlideUtils.loadImageViewCircleImg(mContext, "http://www.tree-market.example${item.uimg}",
                holder.itemView.iv_item_buy_hall_img, R.mipmap.img_default)

        // Rows are recycled, so a badge hidden for an earlier item is made visible again before
        // flage is checked. Then 0 hides it, and 1, 2 and 3 pick the user, company or plant icon.
        holder.itemView.iv_item_buy_hall_user_lab.visibility = View.VISIBLE


        if (item.flage == 3) {
            holder.itemView.iv_item_buy_hall_user_lab.setImageResource(R.mipmap.icon_item_plant)
        } else if (item.flage == 2) {
            holder.itemView.iv_item_buy_hall_user_lab.setImageResource(R.mipmap.icon_lab_compay)
        } else if (item.flage == 1) {
            holder.itemView.iv_item_buy_hall_user_lab.setImageResource(R.mipmap.icon_lab_user)
        } else if (item.flage == 0) {
            holder.itemView.iv_item_buy_hall_user_lab.visibility = View.GONE
        }

        //跳转至商家详情页面
        holder.itemView.iv_item_buy_hall_img.setOnClickListener {
            //判断是否登录
            if (UserManager.isUserLogin(mContext)) {
                //跳转至商家详情页面
                val intent = Intent(mContext, ShopDetailActivity::class.java)
                // This runs only when UserManager reports a logged-in user; otherwise the tap does
                // nothing here. The publisher's buyId is sent as a string under the "farmerId"
                // key.
                intent.putExtra("farmerId", item.buyId.toString())
                mContext.startActivity(intent)
            }
        }

        //拨打求购发布者号码
        holder.itemView.iv_item_buy_hall_phone.setOnClickListener {
            // Dials the publisher's phone through PhoneUtils.
            PhoneUtils.callPhone(mContext, item.phone)
        }

        //通过融云聊天
        holder.itemView.iv_item_buy_hall_msg.setOnClickListener {
            //跳转至聊天中
            val map = HashMap<String, String>()
            map["phone"] = item.phone
            // The chat is opened with the publisher's buyId and nick, and the phone number goes
            // along in the extra data map.
            RongIMManager.startConversationWithData(mContext, item.buyId, item.nick, map)
        }

        //点击整条求购跳转至求购详情页面
        holder.itemView.setOnClickListener {
            // Every bind replaces this row's listeners, so each one captures the item the row
            // currently shows.
            val intent = Intent(mContext, BuyDetailActivity::class.java)
            intent.putExtra("id", item.id)
            mContext.startActivity(intent)
        }

    }

}
