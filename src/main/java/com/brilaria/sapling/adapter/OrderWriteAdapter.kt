/*
 * Binds each BuyNowBean as a store row that holds a nested list of OrderWriteItemAdapter rows, and
 * opens ShopDetailActivity when the store header is tapped. Quantity changes come from the nested
 * list's minus and plus views or from its own count listener. They are written back into this
 * adapter's data and reported through one callback, which the owner registers with
 * setOnOrderWriteCarNumChangedListener.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.BuyNowBean
import com.brilaria.sapling.ui.activity.ShopDetailActivity

class OrderWriteAdapter(data:MutableList<BuyNowBean>?) : BaseQuickAdapter<BuyNowBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_order_write
    }

    override fun convert(holder: BaseViewHolder, item: BuyNowBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_write_store_name).text = item.nick
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_order_write_goods).layoutManager = LinearLayoutManager(mContext)
        // A new inner adapter is created on every bind and is given this adapter's own data list,
        // so the positions in the callbacks below index that same list.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_order_write_goods).adapter = OrderWriteItemAdapter(data)
        (holder.itemView.findViewById<RecyclerView>(R.id.rv_item_order_write_goods).adapter as BaseQuickAdapter<*, *>).setOnItemChildClickListener { adapter, view, position ->
            if(view.id == R.id.tv_item_shopping_car_sub){
                // Minus stops at 1: a count of 3 becomes 2, and a count of 1 stays 1.
                data[position].count = if (data[position].count > 1) data[position].count - 1 else 1
                // This refreshes the outer rows, which rebinds them and rebuilds their inner lists
                // with the new counts.
                notifyDataSetChanged()
                onOrderWriteCarNumChangedListener?.invoke()
            }else if(view.id == R.id.tv_item_shopping_car_add){
                data[position].count = data[position].count + 1
                notifyDataSetChanged()
                onOrderWriteCarNumChangedListener?.invoke()
            }
        }

        (holder.itemView.findViewById<RecyclerView>(R.id.rv_item_order_write_goods).adapter as OrderWriteItemAdapter).setOnOrderWriteItemCarNumChangedListener { position, num ->
            data[position].count = num
            // Unlike the minus and plus path, this path requests no refresh. It only stores the
            // count and fires the callback.
            onOrderWriteCarNumChangedListener?.invoke()
        }

        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_shopping_car_store_store).setOnClickListener {
            mContext.startActivity(Intent(mContext,ShopDetailActivity::class.java)
                    .putExtra("farmerId",item.farmerId.toString()))
        }
    }
    /**
     * This stays null until set, and in that case count changes are stored without any
     * notification.
     */
    private var onOrderWriteCarNumChangedListener:(()->Unit)? = null
    fun setOnOrderWriteCarNumChangedListener(l:()->Unit){
        this.onOrderWriteCarNumChangedListener = l
    }
}
