/*
 * Binds account entries: the description, the time, a sign chosen from flage, and the amount with
 * its integer part enlarged.
 */
package com.brilaria.sapling.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.PayListBean
import kotlinx.android.synthetic.main.list_item_pay_list.view.*

class PayListAdapter(data: List<PayListBean.MoneylistBean>?)
    : BaseQuickAdapter<PayListBean.MoneylistBean, BaseViewHolder>(data) {

    init {
        mLayoutResId = R.layout.list_item_pay_list
    }

    override fun convert(holder: BaseViewHolder, item: PayListBean.MoneylistBean) {
        with(holder.itemView) {
            tv_item_pay_list_name.text = item.des
            tv_item_pay_list_time.text = item.time
            /**
             * 0 出账 在前面显示 -
             * 1 进账显示 +
             */
            if (item.flage == "0") {
                tv_item_pay_list_type.text = "-"
            } else {
                tv_item_pay_list_type.text = "+"
            }
            val payNumStrBuilder = SpannableString("¥" + item.money);
            val payNumSizeSpan = RelativeSizeSpan(1.5f)
            // 没有小数点时放大到末尾
            val dotIndex = payNumStrBuilder.indexOf(".").let { if (it < 0) payNumStrBuilder.length else it }
            // The span starts after the currency sign, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the 1.5x
            // size from spreading to text inserted at either edge.
            payNumStrBuilder.setSpan(payNumSizeSpan, payNumStrBuilder.indexOf("¥") + 1, dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_item_pay_list_num.text = payNumStrBuilder
        }
    }
}
