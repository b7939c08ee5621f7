/*
 * Binds each quarantine-report row: buyer avatar and name, a report status label, a bottom bar
 * with up to two buttons, a user-type icon, the amount and a nested goods list. Two fields decide
 * which status text and buttons appear. The first is whether the report string is empty. The
 * second is the value of identityflage. The goods list is handed to a fresh
 * QuarantineReportContentAdapter on every bind. Left-button clicks go out through the adapter's
 * child-click mechanism, while the right button starts ReportImgActivity directly.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.QuarantineReportBean
import com.brilaria.sapling.ui.activity.ReportImgActivity
import com.brilaria.sapling.utils.GlideUtils

/**
 * Rows come from the list given to the constructor, and the row layout is assigned in init rather
 * than passed to the base constructor.
 */
class QuarantineReportAdapter(data: List<QuarantineReportBean.ReportListBean>) : BaseQuickAdapter<QuarantineReportBean.ReportListBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_quarantine_report
    }

    override fun convert(holder: BaseViewHolder, item: QuarantineReportBean.ReportListBean) {
        GlideUtils.loadImageViewCircleImg(mContext,"http://www.nursery-trade.example"+item.buyerImg,holder.itemView.findViewById(R.id.iv_item_quarantine_report_img),R.mipmap.img_default_head)
        holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_name).text = item.nickName
        // A null or empty report counts as not uploaded. Both branches mark the status view
        // selected, so the two states differ only in whether it is enabled: enabled here, disabled
        // when a report exists.
        if (TextUtils.isEmpty(item.resport)){
            holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_status).text = "未上传"
            holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_status).isSelected = true
            holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_status).isEnabled = true
            // In this branch only identityflage "1" shows the bar and divider, with the left
            // button visible and the right one hidden. Any other value hides the bar and divider.
            if (item.identityflage == "1") {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_item_quarantine_report_bottom).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.view_item_quarantine_report_bottom).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_left).text = "上传检疫报告"
                holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_left).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_right).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_item_quarantine_report_bottom).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.view_item_quarantine_report_bottom).visibility = View.GONE
            }
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_status).text = "已上传"
            holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_status).isSelected = true
            holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_status).isEnabled = false
            holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_left).text = "重新上传"
            holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_right).text = "查看检疫报告"
            holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_left).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_right).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_item_quarantine_report_bottom).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.view_item_quarantine_report_bottom).visibility = View.VISIBLE
            // The assignment after this if/else decides the left button's visibility anyway, so
            // this hide only matters until then.
            if (item.identityflage == "0") {
                holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_left).visibility = View.GONE
            }
        }
        // This runs after both branches and has the final say on the left button: it shows only
        // for identityflage "1". For example, a row with a report and identityflage "2" keeps the
        // bar visible but shows only the right button.
        holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_left).visibility=if (item.identityflage == "1") View.VISIBLE else View.GONE
        // The icon is reset to visible first because rows are recycled, and an earlier userFlage
        // of 0 may have hidden it. Values outside 0 to 3 leave it visible with whatever image it
        // already had.
        holder.itemView.findViewById<ImageView>(R.id.iv_item_quarantine_report_lab).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_money).text = "¥"+item.sureMoney
        if (item.userFlage==0){
            holder.itemView.findViewById<ImageView>(R.id.iv_item_quarantine_report_lab).visibility = View.GONE
        }else if (item.userFlage==1){
            holder.itemView.findViewById<ImageView>(R.id.iv_item_quarantine_report_lab).setImageResource(R.mipmap.icon_lab_user)
        }else if (item.userFlage==2){
            holder.itemView.findViewById<ImageView>(R.id.iv_item_quarantine_report_lab).setImageResource(R.mipmap.icon_lab_compay)
        }else if (item.userFlage==3){
            holder.itemView.findViewById<ImageView>(R.id.iv_item_quarantine_report_lab).setImageResource(R.mipmap.icon_item_plant)
        }
        // A new layout manager and nested adapter are attached on every bind, so the inner list
        // always shows this item's goodDetail.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_quarantine_report).layoutManager = LinearLayoutManager(mContext)
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_quarantine_report).adapter = QuarantineReportContentAdapter(item.goodDetail)
        // Left-button clicks reach the child-click listener the owner registers on this adapter,
        // so their handling lives outside this class.
        holder.addOnClickListener(R.id.tv_item_quarantine_report_left)
        // The right button needs no owner code: it passes the report string under the "img" key.
        // Its listener is replaced on each bind, so it always captures the current item.
        holder.itemView.findViewById<TextView>(R.id.tv_item_quarantine_report_right).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(mContext,ReportImgActivity::class.java)
                intent.putExtra("img",item.resport)
                mContext.startActivity(intent)
            }
        })
    }
}
