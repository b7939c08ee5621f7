/*
 * Binds saved-address beans to list_item_my_address rows, showing name, phone and an address
 * joined from four fields. The edit link opens AddressEditActivity itself. The checkbox and delete
 * taps are only registered with the base adapter, so the host screen handles them through its
 * child-click listener.
 */
package com.brilaria.sapling.adapter

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.MyAddressBean
import com.brilaria.sapling.ui.activity.AddressEditActivity

class MyAddressAdapter(data: MutableList<MyAddressBean.AdressListBean>?) :
    BaseQuickAdapter<MyAddressBean.AdressListBean, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.list_item_my_address
    }

    override fun convert(holder: BaseViewHolder, item: MyAddressBean.AdressListBean) {
        holder.apply {
            itemView.findViewById<TextView>(R.id.tv_item_address_name).text = item.name
            itemView.findViewById<TextView>(R.id.tv_item_address_phone).text = item.phone
            // pname, cname, aname and adress are joined with no separator; if any of them is a
            // nullable String holding null, Kotlin's string concatenation inserts the text "null".
            itemView.findViewById<TextView>(R.id.tv_item_address_address).text =
                item.pname + item.cname + item.aname + item.adress

            // The box is checked only when flage is exactly "1"; any other value, null included,
            // unchecks it, which also clears a recycled row.
            itemView.findViewById<CheckBox>(R.id.cb_item_address).isChecked = item.flage == "1"

            itemView.findViewById<TextView>(R.id.tv_item_address_edit).setOnClickListener {
                mContext.startActivity(Intent(mContext, AddressEditActivity::class.java).apply {
                    // The whole bean travels under the "data" key, which requires the bean to
                    // implement Serializable.
                    putExtra("data", item)
                })
            }

            // These ids are only registered here; the taps go to the owner's
            // OnItemChildClickListener.
            addOnClickListener(R.id.cb_item_address)
            addOnClickListener(R.id.tv_item_address_del)
        }
    }
}
