/*
 * Binds one order confirmation row: image, name, price, three size fields and an editable count.
 * Minus and plus taps are only registered as child clicks, so the owner handles them. Typed counts
 * are parsed and passed to the callback as (row position, count). Each bind keeps its TextWatcher
 * in the EditText tag so the next bind of a recycled row can remove it, and firstNum, one field
 * for all rows, holds a one-digit count to restore when a field loses focus empty.
 */
package com.brilaria.sapling.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.BuyNowBean
import com.brilaria.sapling.utils.GlideUtils
import kotlinx.android.synthetic.main.list_item_order_write_item.view.*

/**
 * 描述:订单确认的子项
 */

class OrderWriteItemAdapter(data: List<BuyNowBean>?) : BaseQuickAdapter<BuyNowBean, BaseViewHolder>(data) {

    init {
        // The layout comes from the base class field rather than the constructor, and convert
        // fills the views found in it.
        mLayoutResId = R.layout.list_item_order_write_item
    }

    override fun convert(holder: BaseViewHolder, item: BuyNowBean) {
        with(holder.itemView) {
            //商品图片
            GlideUtils.loadImageViewOnDefaultImg(mContext, "http://www.shop.example" + item.goodImg, iv_item_order_write_item_img, R.mipmap.img_default)
            //商品名称
            tv_item_order_write_item_name.text = item.goodName
            //商品售价
            tv_item_order_write_item_price.text = ("¥" + item.price)
            //显示数量
            // The watcher of an earlier bind of this row is removed first, so watchers don't pile
            // up and the count set here is not reported back.
            (et_item_order_write_item_num.tag as? TextWatcher)?.let { et_item_order_write_item_num.removeTextChangedListener(it) }
            et_item_order_write_item_num.setText(item.count.toString())
            // An empty value shows the placeholder text; otherwise the value gets a CM suffix, so
            // "30" shows as 胸径: 30CM.
            tv_item_order_write_item_breast.text = if (TextUtils.isEmpty(item.breast)) "胸径: 暂无" else "胸径: ${item.breast}CM"
            tv_item_order_write_item_crown.text = if (TextUtils.isEmpty(item.crown)) "冠幅: 暂无" else "冠幅: ${item.crown}CM"
            tv_item_order_write_item_height.text = if (TextUtils.isEmpty(item.height)) "高度: 暂无" else "高度: ${item.height}CM"
            //数量加减
            holder.addOnClickListener(R.id.tv_item_shopping_car_sub)
            holder.addOnClickListener(R.id.tv_item_shopping_car_add)
            //数量编辑事件
            et_item_order_write_item_num.tag = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Any one-character text, "0" included, is kept in firstNum before the zero
                    // check below.
                    if (s.toString().length == 1) {
                        firstNum = s.toString()
                    }
                    // Clearing a lone "0" runs this watcher again with empty text, and that pass
                    // reports nothing; "05" is longer, so it is reported as 5.
                    if (s.toString().length == 1 && s.toString() == "0") {
                        s?.clear()
                    } else {
                        if (!TextUtils.isEmpty(s.toString())) {
                            // layoutPosition is read when the text changes, not at bind time, so
                            // the reported index follows the row's current place.
                            onOrderWriteItemCarNumChangedListener?.invoke(holder.layoutPosition, (et_item_order_write_item_num.text.toString().trim().toInt()))
                        }
                    }
                }
            }
            et_item_order_write_item_num.addTextChangedListener(et_item_order_write_item_num.tag as TextWatcher)
            //焦点变化时的处理
            et_item_order_write_item_num.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // When focus leaves an empty field, the last one-digit count is put back, and
                    // that text then passes through the watcher and is reported.
                    if (!hasFocus) {
                        if (TextUtils.isEmpty(et_item_order_write_item_num.text.toString().trim()) && !TextUtils.isEmpty(firstNum)) {
                            et_item_order_write_item_num.setText(firstNum)
                        }
                    }
                    if (hasFocus) {
                        if (et_item_order_write_item_num.text.toString().trim().length == 1) {
                            firstNum = et_item_order_write_item_num.text.toString().trim()
                        }
                    }
                }

            }
        }

    }

    // Gets the row position and the parsed count; while it is null, edits are dropped.
    private var onOrderWriteItemCarNumChangedListener: ((Int, Int) -> Unit)? = null

    fun setOnOrderWriteItemCarNumChangedListener(l: (Int, Int) -> Unit) {
        this.onOrderWriteItemCarNumChangedListener = l
    }

    private var firstNum = ""
}
