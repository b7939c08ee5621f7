/*
 * Binds each good of one store on the order screen: image, name, price, size fields, and an
 * editable count with minus and plus buttons. The buttons are only registered as child clicks, so
 * the owning adapter handles them. Typed counts go out through the listener set by
 * setOnOrderWriteCarItemCarNumChangedListener, as the row's position and the parsed number. A
 * TextWatcher kept in the count field's tag is swapped on each bind. firstNum, a single value for
 * the whole adapter, lets a field the user emptied get its last one-character value back when it
 * loses focus.
 */
package com.brilaria.sapling.adapter

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.ShoppingCarBean
import com.brilaria.sapling.utils.GlideUtils

class OrderWriteCarItemAdapter(data: MutableList<ShoppingCarBean.CarlistBean.DetailBean>?) : BaseQuickAdapter<ShoppingCarBean.CarlistBean.DetailBean, BaseViewHolder>(data) {

    //属性监听
    private var onOrderWriteCarItemCarNumChangedListener: ((position: Int, num: Int) -> Unit)? = null
    /**
     * Holds the last one-character value seen in any count field of this adapter, either from
     * typing or from gaining focus, and is empty until then.
     */
    private var firstNum = ""

    init {
        //布局
        mLayoutResId = R.layout.list_item_order_write_item
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ShoppingCarBean.CarlistBean.DetailBean) {
        //商品图
        GlideUtils.loadImageViewOnDefaultImg(
                mContext,
                "http://www.shop.example" + "${item.goodImg}",
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_write_item_img),
                R.mipmap.img_default)
        //商品名
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_write_item_name).text = item.goodName
        //商品价格
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_write_item_price).text = "¥${item.price}"
        //购物车数量
        // The watcher of an earlier bind of this row is removed first, so watchers don't pile up
        // and the count set here is not reported back.
        val numField = holder.itemView.findViewById<EditText>(R.id.et_item_order_write_item_num)
        (numField.tag as? TextWatcher)?.let { numField.removeTextChangedListener(it) }
        // This is set while no watcher is attached, so loading the stored count is not reported as
        // a user change.
        numField.setText(item.count.toString())
        //高度
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_write_item_height).text = "高度 : ${item.height}"
        //冠幅
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_write_item_crown).text = "冠幅 : ${item.stop}"
        //胸径
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_write_item_breast).text = "胸径 : ${item.sleft}"

        //减
        holder.addOnClickListener(R.id.tv_item_shopping_car_sub)
        //加
        holder.addOnClickListener(R.id.tv_item_shopping_car_add)

        numField.tag = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every one-character text, including "0", is remembered before the check below
                // clears a zero.
                if ("$s".length == 1) {
                    firstNum = "$s"
                }
                // A lone "0" is wiped, whereas "05" is longer than one character and passes on as
                // 5 after toInt.
                if ("$s".length == 1 && "$s" == "0") {
                    s?.clear()
                } else if (!TextUtils.isEmpty("$s")) {
                    // Empty text reports nothing. Otherwise the trimmed field is parsed and sent
                    // with the row's current layout position, which the owning adapter uses as the
                    // index into its detail list.
                    onOrderWriteCarItemCarNumChangedListener?.invoke(holder.layoutPosition, holder.itemView.findViewById<EditText>(R.id.et_item_order_write_item_num).text.toString().trim().toInt())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        numField.addTextChangedListener(numField.tag as TextWatcher)

        // Assigning here replaces any focus listener from an earlier bind, unlike the text
        // watcher, which needs to be removed explicitly.
        holder.itemView.findViewById<EditText>(R.id.et_item_order_write_item_num).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Example: a field showing "3" gains focus, so firstNum becomes "3". The user
                // deletes it and nothing is reported. On losing focus, "3" is set back and the
                // watcher reports 3.
                if (TextUtils.isEmpty(holder.itemView.findViewById<EditText>(R.id.et_item_order_write_item_num).text.toString().trim()) && !TextUtils.isEmpty(firstNum)) {
                    holder.itemView.findViewById<EditText>(R.id.et_item_order_write_item_num).setText(firstNum)
                }
            }
            if (hasFocus && holder.itemView.findViewById<EditText>(R.id.et_item_order_write_item_num).text.toString().trim().length == 1) {
                firstNum = holder.itemView.findViewById<EditText>(R.id.et_item_order_write_item_num).text.toString().trim()
            }
        }
    }

    /**
     * 购物车商品数量改变监听
     */
    fun setOnOrderWriteCarItemCarNumChangedListener(l: (position: Int, num: Int) -> Unit) {
        this.onOrderWriteCarItemCarNumChangedListener = l
    }
}
