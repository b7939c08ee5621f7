/*
 * Renders the shopping cart grouped by store. Each outer row shows the store's name, a store
 * checkbox and a nested RecyclerView of that store's goods, backed by ShoppingCarItemAdapter. User
 * actions change the selection flags and count strings directly on this adapter's data list. Each
 * action then reports to the single listener with a code and the outer row position: 0 for the
 * store checkbox, 1 for a goods selection, 2 for a quantity change. The host registers that
 * listener through setOnShoppingCarClickListener to react to these changes.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.ShoppingCarBean
import com.brilaria.sapling.ui.activity.ShopDetailActivity

/**
 * 购物车Adapter
 */
class ShoppingCarAdapter(data: MutableList<ShoppingCarBean.CarlistBean>?) : BaseQuickAdapter<ShoppingCarBean.CarlistBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_shopping_car_store
    }

    override fun convert(helper: BaseViewHolder, item: ShoppingCarBean.CarlistBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_item_shopping_car_store_name).text = item.nick
        // A new inner adapter is created on every bind. Its click listeners below are attached
        // again each time this row is rebound.
        val shoppingCarItemAdapter = ShoppingCarItemAdapter(data[helper.layoutPosition].detail)
        helper.itemView.findViewById<RecyclerView>(R.id.rv_item_shopping_car_goods).layoutManager = LinearLayoutManager(mContext)
        helper.itemView.findViewById<RecyclerView>(R.id.rv_item_shopping_car_goods).adapter = shoppingCarItemAdapter
        // With nested scrolling off, the goods list scrolls along with the outer cart list.
        helper.itemView.findViewById<RecyclerView>(R.id.rv_item_shopping_car_goods).isNestedScrollingEnabled = false
        helper.itemView.findViewById<RecyclerView>(R.id.rv_item_shopping_car_goods).isFocusableInTouchMode = false
        helper.itemView.findViewById<RecyclerView>(R.id.rv_item_shopping_car_goods).requestFocus()
        // Rows are recycled, so the checkbox state has to be set from the item's flag on every
        // bind.
        helper.itemView.findViewById<CheckBox>(R.id.cb_item_shopping_car_store).isChecked = item.isSelected

        // 店铺选中复选框
        helper.itemView.findViewById<CheckBox>(R.id.cb_item_shopping_car_store).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The store is looked up through layoutPosition at click time rather than through
                // the captured item. This means the toggle lands on whatever store the row
                // currently shows.
                data[helper.layoutPosition].isSelected = !data[helper.layoutPosition].isSelected
                onShoppingCarClickListener?.invoke(0, helper.layoutPosition)
            }
        })

        // 商品选中复选框
        (helper.itemView.findViewById<RecyclerView>(R.id.rv_item_shopping_car_goods).adapter as BaseQuickAdapter<*, *>).setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position is the goods index inside the inner list, while layoutPosition
                // identifies the store row. Both are needed to reach the flag.
                data[helper.layoutPosition].detail[position].isSelected = !data[helper.layoutPosition].detail[position].isSelected
                onShoppingCarClickListener?.invoke(1, helper.layoutPosition)
            }

        })
        // 商品数量加减
        (helper.itemView.findViewById<RecyclerView>(R.id.rv_item_shopping_car_goods).adapter as BaseQuickAdapter<*, *>).setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // count must hold an integer string for toInt to succeed. Decrementing never goes
                // below 1: "1" stays "1" and "3" becomes "2".
                if (view.id == R.id.iv_item_shopping_car_item_sub) {  // 减
                    val carNum = data[helper.layoutPosition].detail[position].count.toInt()
                    if (carNum <= 1) {
                        data[helper.layoutPosition].detail[position].count = "1"
                    } else {
                        data[helper.layoutPosition].detail[position].count = "${carNum - 1}"
                    }

                    // This refreshes the outer adapter, which rebinds every store row and rebuilds
                    // its inner adapter so the new count is displayed.
                    this@ShoppingCarAdapter.notifyDataSetChanged()
                    onShoppingCarClickListener?.invoke(2, helper.layoutPosition)
                } else if (view.id == R.id.iv_item_shopping_car_item_add) { // 加
                    val carNum = data[helper.layoutPosition].detail[position].count.toInt()
                    // Incrementing has no upper bound here: "3" becomes "4".
                    data[helper.layoutPosition].detail[position].count = "${carNum + 1}"
                    this@ShoppingCarAdapter.notifyDataSetChanged()
                    onShoppingCarClickListener?.invoke(2, helper.layoutPosition)
                }
            }
        })
        (helper.itemView.findViewById<RecyclerView>(R.id.rv_item_shopping_car_goods).adapter as ShoppingCarItemAdapter).setOnShoppingCarItemCarNumChangedListener { position, carNum ->
            data[helper.layoutPosition].detail[position].count = "$carNum"
            // A count change that comes from the inner adapter's own callback is stored as a
            // string and reported as code 2. Unlike the add and subtract buttons, it does not
            // refresh the outer list.
            onShoppingCarClickListener?.invoke(2, helper.layoutPosition)
        }

        // Tapping the store header opens the store detail screen, passing the store's farmerId.
        helper.itemView.findViewById<LinearLayout>(R.id.ll_item_shopping_car_store_store).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity(Intent(mContext, ShopDetailActivity::class.java).apply {
                    putExtra("farmerId", item.farmerId)
                })
            }

        })


    }

    /**
     * 自定义购物车监听 CheckBox选中和数量改变
     */
    private var onShoppingCarClickListener: ((Int, Int) -> Unit)? = null

    /**
     * Only one listener is held, so each call replaces the previous one. It receives the action
     * code (0, 1 or 2) and the outer store position.
     */
    fun setOnShoppingCarClickListener(l: (Int, Int) -> Unit) {
        onShoppingCarClickListener = l
    }


}
