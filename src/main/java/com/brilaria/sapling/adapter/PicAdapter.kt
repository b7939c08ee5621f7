/*
 * Shows image paths as thumbnails, each loaded with a fixed host prefix and a default image.
 * Tapping any thumbnail opens PhotoViewPagerActivity with the whole list turned into full URLs and
 * with the tapped index, so the viewer starts there and can page through the rest.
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
import kotlinx.android.synthetic.main.list_item_pic.view.*

class PicAdapter(var context: Context, var data: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_pic, parent, false)
        return PicViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PicViewHolder) {
            with(holder.itemView) {
                // data holds relative paths; the same prefix is added here and in the click
                // handler, so the thumbnail and the viewer use the same URLs.
                GlideUtils.loadImageViewOnDefaultImg(this@PicAdapter.context, "http://www.shop.example/" + data[position], iv_item_pic, R.mipmap.img_default)
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val list = ArrayList<String>();
                        data.forEach {
                            list.add("http://www.shop.example/" + it)
                        }
                        this@PicAdapter.context.startActivity(Intent(this@PicAdapter.context, PhotoViewPagerActivity::class.java).apply {
                            putExtra("data", list)
                            // position is captured at bind time and used as the start index into
                            // the list under "data".
                            putExtra("position", position)
                        })
                    }

                })
            }
        }
    }

    // It adds nothing to the base holder; the type check in onBindViewHolder relies on it.
    private class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
