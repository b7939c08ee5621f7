package com.brilaria.sapling.adapter

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.ShoppingCarBean
import com.brilaria.sapling.utils.GlideUtils

/**
 * 购物车商品Adapter: one store's goods inside a ShoppingCarAdapter row.
 *
 * The outer adapter owns every change to the data: the row click (its OnItemClickListener)
 * toggles isSelected, the "−"/"+" child clicks registered here change count, and the count
 * listener below writes a typed count. This adapter only shows the bean and reports.
 */
class ShoppingCarItemAdapter(data: MutableList<ShoppingCarBean.CarlistBean.DetailBean>) : BaseQuickAdapter<ShoppingCarBean.CarlistBean.DetailBean, BaseViewHolder>(data) {

    /**
     * Receives a count typed into the number field: the goods position in this store and the new
     * count (always 1 or more). The +/− buttons do not go through here.
     */
    private var onShoppingCarItemCarNumChangedListener: ((position: Int, carNum: Int) -> Unit)? = null

    init {
        mLayoutResId = R.layout.list_item_shopping_car_item
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ShoppingCarBean.CarlistBean.DetailBean) {
        // The box only mirrors isSelected; it is not clickable, so a tap on it is a row click and
        // the outer adapter's toggle stays the only one.
        holder.itemView.findViewById<CheckBox>(R.id.cb_item_shopping_car_item).isChecked = item.isSelected
        //商品图
        GlideUtils.loadImageViewOnDefaultImg(
                mContext,
                "http://www.shop.example" + item.goodImg,
                holder.itemView.findViewById<ImageView>(R.id.iv_item_shopping_car_item_img),
                R.mipmap.img_default)
        //商品名
        holder.itemView.findViewById<TextView>(R.id.tv_item_shopping_car_item_name).text = item.goodName
        //商品价格
        holder.itemView.findViewById<TextView>(R.id.tv_item_shopping_car_item_price).text = "¥${item.price}"
        //规格: only the specs the goods has, e.g. "高度 : 120  冠幅 : 80"
        val specs = listOf("高度" to item.height, "冠幅" to item.stop, "胸径" to item.sleft, "地径" to item.sland,
                "米径" to item.attr, "蓬径" to item.sup, "分支点" to item.more, "苗木形态" to item.form)
                .filter { !TextUtils.isEmpty(it.second) }
                .joinToString("  ") { "${it.first} : ${it.second}" }
        holder.itemView.findViewById<TextView>(R.id.tv_item_shopping_car_item_specs).apply {
            text = specs
            visibility = if (specs.isEmpty()) View.GONE else View.VISIBLE
        }

        //购物车数量
        val etNum = holder.itemView.findViewById<EditText>(R.id.et_item_shopping_car_item_num)
        // A recycled row still carries the watcher of its last bind. It is taken off before the
        // text is set, so binding never reports a change.
        (etNum.getTag(R.id.et_item_shopping_car_item_num) as? TextWatcher)?.let { etNum.removeTextChangedListener(it) }
        etNum.setText(item.count)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only a whole number of at least 1 that differs from the bean is reported; an
                // empty field or "0" waits for more typing and is undone on blur.
                val carNum = "$s".trim().toIntOrNull() ?: return
                val position = holder.adapterPosition
                if (carNum < 1 || position < 0 || position >= data.size || "$carNum" == data[position].count) return
                onShoppingCarItemCarNumChangedListener?.invoke(position, carNum)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        etNum.addTextChangedListener(watcher)
        etNum.setTag(R.id.et_item_shopping_car_item_num, watcher)
        // Leaving the field with no valid count shows the bean's count again.
        etNum.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            val position = holder.adapterPosition
            if (!hasFocus && position >= 0 && position < data.size) {
                val typed = etNum.text.toString().trim().toIntOrNull()
                if (typed == null || typed < 1) {
                    etNum.setText(data[position].count)
                }
            }
        }

        //减
        holder.addOnClickListener(R.id.iv_item_shopping_car_item_sub)
        //加
        holder.addOnClickListener(R.id.iv_item_shopping_car_item_add)
    }

    /**
     * 购物车商品数量改变监听 (typed counts). Only one listener is kept.
     */
    fun setOnShoppingCarItemCarNumChangedListener(l: (position: Int, carNum: Int) -> Unit) {
        onShoppingCarItemCarNumChangedListener = l
    }
}
