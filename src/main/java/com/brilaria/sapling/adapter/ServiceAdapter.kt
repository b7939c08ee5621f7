/*
 * Lists service questions, each showing a one-based number and its title. Tapping a row opens
 * QuestionDetailActivity with that row's position and its question bean.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.ServiceBean
import com.brilaria.sapling.ui.activity.QuestionDetailActivity

class ServiceAdapter(data: List<ServiceBean.QuestionBean>) : BaseQuickAdapter<ServiceBean.QuestionBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_service
    }

    override fun convert(holder: BaseViewHolder, item: ServiceBean.QuestionBean) {
        // layoutPosition is zero-based, so the first row reads "1." and the tenth "10.".
        holder.itemView.findViewById<TextView>(R.id.tv_item_service_num).text=(holder.layoutPosition+1).toString()+"."
        holder.itemView.findViewById<TextView>(R.id.tv_item_service).text = item.title

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent =Intent(mContext,QuestionDetailActivity::class.java)
                // The position is read when the click happens, not when the row was bound, so it
                // reflects where the row sits at that moment.
                intent.putExtra("position",holder.layoutPosition)
                // The bean is put into the Intent whole, which only compiles if its type is
                // Serializable or Parcelable.
                intent.putExtra("questionDetailBean",item)
                mContext.startActivity(intent)
            }
        })
    }
}
