/*
 * Shows one row per store of a cart that is being turned into an order, and each row holds a
 * nested list of its goods run by OrderWriteCarItemAdapter. Count changes reach this adapter from
 * the inner list in two ways, through the minus and plus buttons and through typed numbers. Both
 * write the new count as a string into the matching detail entry, then call the listener set
 * through setOnOrderWriteCarNumChangedListener.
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
import com.brilaria.sapling.bean.ShoppingCarBean
import com.brilaria.sapling.ui.activity.ShopDetailActivity

class OrderWriteCarAdapter(data: MutableList<ShoppingCarBean.CarlistBean>?) : BaseQuickAdapter<ShoppingCarBean.CarlistBean, BaseViewHolder>(data) {

    //属性监听
    private var onOrderWriteCarNumChangedListener: (() -> Unit)? = null

    init {
        //布局
        mLayoutResId = R.layout.list_item_order_write
    }

    override fun convert(holder: BaseViewHolder, item: ShoppingCarBean.CarlistBean) {
        //店铺名
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_write_store_name).apply { text = item.nick }
        //商品列表
        holder.itemView.findViewById<RecyclerView>(R.id.rv_item_order_write_goods).apply {
            layoutManager = LinearLayoutManager(mContext)
            // Each bind builds a fresh inner adapter over this store's detail list, so the
            // handlers below are attached again every time the row is redrawn.
            adapter = OrderWriteCarItemAdapter(item.detail)
            //加减
            (adapter as BaseQuickAdapter<*, *>).setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.tv_item_shopping_car_sub) {
                    // Counts are stored as strings and parsed here, so the minus button never
                    // drops below one: a count of "1" gives max(1, 0) = 1 and stays "1".
                    val num = Math.max(1, data[holder.layoutPosition].detail[position].count.toInt() - 1)
                    data[holder.layoutPosition].detail[position].count = "$num"
                    // Rebinding every store row rebuilds the inner lists so the new count shows.
                    // The typed-number path below skips this because the field already shows what
                    // was typed.
                    notifyDataSetChanged()
                    onOrderWriteCarNumChangedListener?.invoke()
                } else if (view.id == R.id.tv_item_shopping_car_add) {
                    val num = data[holder.layoutPosition].detail[position].count.toInt()
                    data[holder.layoutPosition].detail[position].count = "${num + 1}"
                    notifyDataSetChanged()
                    onOrderWriteCarNumChangedListener?.invoke()
                }
            }
            (adapter as OrderWriteCarItemAdapter).setOnOrderWriteCarItemCarNumChangedListener { position, num ->
                data[holder.layoutPosition].detail[position].count = "$num"
                onOrderWriteCarNumChangedListener?.invoke()
            }
        }
        // Tapping the store header opens the shop detail screen for this row's farmerId.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_shopping_car_store_store).setOnClickListener {
            val intent = Intent(mContext, ShopDetailActivity::class.java)
            intent.putExtra("farmerId", item.farmerId)
            mContext.startActivity(intent)
        }
    }

    /**
     * 购物车数量改变监听
     */
    fun setOnOrderWriteCarNumChangedListener(l: () -> Unit) {
        this.onOrderWriteCarNumChangedListener = l
    }
}
