/*
 * Binds provider goods entries into square-image cards and lets the user toggle each entry's
 * listing state through GroundingDelPresenter. A tap on the toggle button stores the row position
 * in currentP, then asks the presenter; its reply arrives in onGroundingDel or onFail, and
 * onGroundingDel flips that entry's line field and redraws. Tapping elsewhere on a card opens
 * GoodsDetailActivity with the entry's id.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.ProviderSearchBean
import com.brilaria.sapling.mvp.presenter.GroundingDelPresenter
import com.brilaria.sapling.mvp.view.GroundingDelView
import com.brilaria.sapling.ui.activity.GoodsDetailActivity
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.dp2px
import com.brilaria.sapling.utils.getScreenWidth
import com.brilaria.sapling.utils.showToast

class MyProviderAdapter(data: List<ProviderSearchBean.SupListBean>?
)
    : BaseQuickAdapter<ProviderSearchBean.SupListBean, BaseViewHolder>(data)
        , GroundingDelView {
    override fun onGroundingDel(info: String) {
        mContext.showToast(info)
        // The entry is flipped locally instead of reloaded: "0" becomes "1", "1" becomes "0", any
        // other value stays unchanged, yet the list still redraws.
        if (data!![currentP].line == "0") {
            data!![currentP].line = "1"
        } else if (data!![currentP].line == "1") {
            data!![currentP].line = "0"
        }
        notifyDataSetChanged()
    }

    override fun onFail(msg: String) {
        mContext.showToast(msg)
    }

    /**
     * Position of the last tapped toggle; onGroundingDel reads it, so it is set before the
     * presenter call.
     */
    private var currentP:Int =0
    private var groundingDelPresenter: GroundingDelPresenter
    init {
        mLayoutResId = R.layout.list_item_my_provider
        groundingDelPresenter = GroundingDelPresenter(this)
    }

    override fun convert(holder: BaseViewHolder, item: ProviderSearchBean.SupListBean) {
        // Side is half of screen width minus 30dp, e.g. 1080px at 3x density gives (1080 - 90) / 2
        // = 495px.
        holder.itemView.findViewById<ImageView>(R.id.iv_item_my_provider_img).layoutParams.width = (mContext.getScreenWidth() - mContext.dp2px(30)) / 2
        holder.itemView.findViewById<ImageView>(R.id.iv_item_my_provider_img).layoutParams.height = (mContext.getScreenWidth() - mContext.dp2px(30)) / 2
        // showFlage 1 picks the video cover, otherwise the display image; both are relative paths
        // joined to a fixed base prefix.
        var img = if (item.showFlage==1){item.videoImg}else{item.display}
        GlideUtils.loadImageViewOnDefaultImg(mContext, "http://www.nursery.example"+img, holder.itemView.findViewById(R.id.iv_item_my_provider_img), R.mipmap.img_default)
        holder.itemView.findViewById<TextView>(R.id.tv_item_my_provider_name).text = item.goodName
        holder.itemView.findViewById<TextView>(R.id.tv_item_my_provider_content).text = item.des
        holder.itemView.findViewById<TextView>(R.id.tv_item_my_provider_price).text = item.price + "元/棵"
        // Only "0" gives the selected button and first label; any other value gets the second
        // label, unselected.
        if (item.line == "0") {
            holder.itemView.findViewById<TextView>(R.id.tv_item_my_provider_grounding).text = "上架"
            holder.itemView.findViewById<TextView>(R.id.tv_item_my_provider_grounding).isSelected = true
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_item_my_provider_grounding).text = "下架"
            holder.itemView.findViewById<TextView>(R.id.tv_item_my_provider_grounding).isSelected = false
        }
        holder.itemView.findViewById<TextView>(R.id.tv_item_my_provider_grounding).setOnClickListener {
            //1 上架 2 下架
            currentP = holder.layoutPosition
            var type =1
            // Request type is 2 for line "1", and 1 for "0" or any other value.
            type = if (data!![holder.layoutPosition].line =="1"){
                2
            }else if (data!![holder.layoutPosition].line =="0"){
                1
            }else{
                1
            }
            groundingDelPresenter.groundingDel(item.id.toString(),type)
        }
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, GoodsDetailActivity::class.java)
            intent.putExtra("goodsId", item.id.toString())
            mContext.startActivity(intent)
        }
    }

}
