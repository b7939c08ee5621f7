/*
 * Shows the images picked for publishing in a grid, ending with an add tile while fewer than
 * maxSize are picked. getItemCount and getItemViewType both read data.size and maxSize: the add
 * tile sits at position data.size with view type 0, and every earlier position shows a picture.
 * Taps on the add tile and on delete buttons go to the PicClickListener set through
 * setPicClickListener, while tapping a picture opens PhotoViewPagerActivity directly.
 */
package com.brilaria.sapling.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brilaria.sapling.R
import com.brilaria.sapling.ui.activity.PhotoViewPagerActivity
import com.brilaria.sapling.utils.GlideUtils
import kotlinx.android.synthetic.main.grid_item_pic_empty.view.*
import kotlinx.android.synthetic.main.grid_item_pic_publish.view.*

class PicPublishAdapter(var context: Context, var data: List<String>,var maxSize:Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var picClickListener: PicClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //相册选择
        if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.grid_item_pic_empty, parent, false)
            return PicEmptyViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.grid_item_pic_publish, parent, false)
            return PicViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // With maxSize 9 and 3 pictures this gives 4 rows, the last one the add tile; with 9
        // pictures it stays at 9 and no add tile is shown.
        return  Math.min(data.size + 1,maxSize)
    }

    // Changes the limit read by getItemCount, getItemViewType and the add tile's callback.
    fun setMaxPage(maxSize:Int){
        this.maxSize = maxSize
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //选择图片的加号
        if (holder is PicEmptyViewHolder) {
            with(holder.itemView) {
                iv_item_pic_empty.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // maxSize is passed so the listener can limit how many images it lets the
                        // user pick.
                        picClickListener?.onEmptyBtnClick(maxSize)
                    }

                })
            }
        } else if (holder is PicViewHolder) {
            with(holder.itemView) {
                //图片资源
                GlideUtils.loadImageViewOnDefaultImg(this@PicPublishAdapter.context, data[position], iv_item_pic_img, R.mipmap.img_default)
                //显示大图
                iv_item_pic_img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        this@PicPublishAdapter.context.startActivity(Intent(this@PicPublishAdapter.context, PhotoViewPagerActivity::class.java).apply {
                            // Paths go to the viewer as stored, with no host prefix, unlike in
                            // PicAdapter.
                            putStringArrayListExtra("data", this@PicPublishAdapter.data as ArrayList<String>)
                            putExtra("position", position)
                        })
                    }
                })
                //删除图片
                iv_item_pic_del.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Reports the position from bind time; the listener decides how to remove
                        // the picture.
                        picClickListener?.onItemDel(position)
                    }
                })
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The add tile exists only while data.size is below maxSize, and then only at the index
        // just past the last picture.
        return if (data.size < maxSize && position == data.size) 0 else 1
    }

    private class PicEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setPicClickListener(picClickListener: PicClickListener) {
        this.picClickListener = picClickListener
    }

    interface PicClickListener {
        fun onItemClick(position: Int)
        fun onItemDel(position: Int)
        //超过规定多的可以使用最大值推断
        fun onEmptyBtnClick(maxSize: Int)
    }
}
