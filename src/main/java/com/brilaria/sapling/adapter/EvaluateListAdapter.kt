/*
 * Fills each row of a review list from one record: a circular avatar, nickname, time, star rating
 * and text, plus a reply block shown only when a reply exists. The base adapter inflates the
 * layout set in init and calls convert for each row, reusing views as the list scrolls.
 */
package com.brilaria.sapling.adapter

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.EvaluateListBean
import com.brilaria.sapling.utils.GlideUtils
import kotlinx.android.synthetic.main.list_item_evaluate_list.view.*

class EvaluateListAdapter(data: MutableList<EvaluateListBean.RemarkBean>?) :
        BaseQuickAdapter<EvaluateListBean.RemarkBean, BaseViewHolder>(data) {

    init {
        mLayoutResId = R.layout.list_item_evaluate_list
    }

    override fun convert(holder: BaseViewHolder, item: EvaluateListBean.RemarkBean) {
        GlideUtils.loadImageViewCircleImg(mContext,
                "http://www.sapling.example" + item.img, holder.itemView.iv_item_evaluate_list_img, R.mipmap.img_default_head)
        holder.itemView.tv_item_evaluate_list_name.text = item.nick
        holder.itemView.tv_item_evaluate_list_time.text = item.time
        holder.itemView.rb_item_evaluate_list_rating.setRating(item.score.toFloat())
        holder.itemView.tv_item_evaluate_list_content.text = item.content
        // Both branches set visibility because a reused row keeps the previous record's state; a
        // null or empty reply hides the block.
        if (TextUtils.isEmpty(item.reply)) {
            holder.itemView.ll_item_evaluate_list_reply.visibility = View.GONE
        } else {
            holder.itemView.ll_item_evaluate_list_reply.visibility = View.VISIBLE
            holder.itemView.tv_item_evaluate_list_reply_content.text = item.reply
        }
    }


}
