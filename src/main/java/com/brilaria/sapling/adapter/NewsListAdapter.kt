/*
 * Renders a news feed in three row layouts picked by each item's type: 0 for one picture with a
 * summary, 1 for a picture grid, 2 for a video cover. BaseMultiItemQuickAdapter inflates the
 * layout registered with addItemType for that type, and convert fills the matching views. Every
 * row opens NewsDetailActivity with the item's newId when tapped.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.NewsItemBean
import com.brilaria.sapling.ui.activity.NewsDetailActivity
import com.brilaria.sapling.utils.GlideUtils

class NewsListAdapter(data: MutableList<NewsItemBean>?
)
    : BaseMultiItemQuickAdapter<NewsItemBean, BaseViewHolder>(data) {
    init {
        // Keys 0, 1 and 2 must match the item types the beans report, and the when in convert
        // branches on the same keys.
        addItemType(0,R.layout.list_item_news_list_pic_one)
        addItemType(1,R.layout.list_item_news_list_pic_two)
        addItemType(2,R.layout.list_item_news_list_video)

    }
    override fun convert(holder: BaseViewHolder, item: NewsItemBean) {
        when(holder.itemViewType){
            0->{
                holder.itemView.findViewById<TextView>(R.id.tv_item_news_list_pic_one_title).text =item.title
                holder.itemView.findViewById<TextView>(R.id.tv_item_news_list_pic_one_time).text =item.time
                holder.itemView.findViewById<TextView>(R.id.tv_item_news_list_pic_one_view_num).text =item.scan
                holder.itemView.findViewById<TextView>(R.id.tv_item_news_list_pic_one_content).text =item.des
                // Only the first image path is shown; an empty list skips the load.
                if (item.img.isNotEmpty()){
                    GlideUtils.loadImageViewOnDefaultImg(mContext,"http://www.nursery.example"+item.img.first(),holder.itemView.findViewById<ImageView>(R.id.iv_item_news_list_pic_one_img),R.mipmap.img_default)
                }

            }
            1->{
                holder.itemView.findViewById<TextView>(R.id.tv_item_news_list_pic_two_title).text =item.title
                holder.itemView.findViewById<TextView>(R.id.tv_item_news_list_pic_two_time).text =item.time
                holder.itemView.findViewById<TextView>(R.id.tv_item_news_list_pic_two_view_num).text =item.scan
                // Each bind gives the nested grid a new three-column layout manager and a
                // PicAdapter over all of item.img, so the grid shows this row's pictures.
                holder.itemView.findViewById<RecyclerView>(R.id.rv_item_news_list_pic_two_pic).layoutManager=GridLayoutManager(mContext,3)
                holder.itemView.findViewById<RecyclerView>(R.id.rv_item_news_list_pic_two_pic).adapter=PicAdapter(mContext,item.img)
            }
            2->{
                holder.itemView.findViewById<TextView>(R.id.tv_item_news_list_video_title).text =item.title
                holder.itemView.findViewById<TextView>(R.id.tv_item_news_list_video_time).text =item.time
                holder.itemView.findViewById<TextView>(R.id.tv_item_news_list_video_view_num).text =item.scan
                // Video rows load only the cover image, not the video itself.
                GlideUtils.loadImageViewOnDefaultImg(mContext,"http://www.nursery.example"+item.videoImg,holder.itemView.findViewById<ImageView>(R.id.iv_item_news_list_video_img),R.mipmap.img_default)

            }
        }

        // Set after the when, so every type, including one matching no branch, gets the same click
        // behavior.
        holder.itemView.setOnClickListener {
            val intent =Intent(mContext,NewsDetailActivity::class.java)
            intent.putExtra("newsId",item.newId.toString())
            mContext.startActivity(intent)
        }
    }
}
