/*
 * Binds each goods entry shown inside a quarantine-report row, filling its image, name, price and
 * bought count. QuarantineReportAdapter creates one of these per bound row from that row's
 * goodDetail.
 */
package com.brilaria.sapling.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.QuarantineReportBean
import com.brilaria.sapling.utils.GlideUtils

/**
 * The list may be null, as goodDetail is passed straight in.
 */
class QuarantineReportContentAdapter(data: List<QuarantineReportBean.ReportListBean.GoodDetailBean>?) : BaseQuickAdapter<QuarantineReportBean.ReportListBean.GoodDetailBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_quarantine_report_content
    }

    override fun convert(holder: BaseViewHolder, item: QuarantineReportBean.ReportListBean.GoodDetailBean) {
        // The image path is appended to a fixed host prefix, and a default image is used while it
        // loads or if it fails.
        GlideUtils.loadImageViewOnDefaultImg(mContext,"http://www.nursery-trade.example"+item.img,holder.itemView.findViewById(R.id.iv_item_quarantine_report_content_img),R.mipmap.img_default)
        holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_content_name).text = item.goodName
        holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_content_price).text = "¥"+item.price
        // The count is converted to a string because the text property takes a CharSequence.
        holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_content_num).text = item.buycount.toString()
    }
}
