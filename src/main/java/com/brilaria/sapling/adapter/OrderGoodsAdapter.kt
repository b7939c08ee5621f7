/*
 * Binds each ordered good to a row showing its image, name, price, quantity and attribute text,
 * with a button that asks ShoppingCarAddPresenter to add that good to the cart. The adapter is
 * also the presenter's view, so the result comes back through onAddShoppingCar or onFail and is
 * shown as a toast.
 */
package com.brilaria.sapling.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brilaria.sapling.R
import com.brilaria.sapling.bean.OrderDetailBean
import com.brilaria.sapling.mvp.presenter.ShoppingCarAddPresenter
import com.brilaria.sapling.mvp.view.ShoppingCarAddView
import com.brilaria.sapling.utils.GlideUtils
import com.brilaria.sapling.utils.showToast

class OrderGoodsAdapter(data:MutableList<OrderDetailBean.MesDetailBean.GoodDetailBean>?):
        BaseQuickAdapter<OrderDetailBean.MesDetailBean.GoodDetailBean, BaseViewHolder>(data)
        ,ShoppingCarAddView{
    /**
     * One presenter serves every row. It is built with this adapter as its view, so every
     * add-to-cart result from any row arrives in the two callbacks below.
     */
    private var shoppingCarAddPresenter = ShoppingCarAddPresenter(this)
    init {
        mLayoutResId = R.layout.list_item_order_goods
    }

    override fun convert(holder: BaseViewHolder, item: OrderDetailBean.MesDetailBean.GoodDetailBean) {
        // The item's image path is appended to a fixed host prefix, and R.mipmap.img_default is
        // passed as the default image.
        GlideUtils.loadImageViewOnDefaultImg(mContext,"http://www.shop.example"+item.img,holder.itemView.findViewById(R.id.iv_item_order_goods_img),R.mipmap.img_default)
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_goods_name).text = item.goodName
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_goods_price).text = "¥"+item.price
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_goods_num).text = "数量:"+item.buycount
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_goods_size).text = "规格 : "+item.attr
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_goods_add_car).setOnClickListener {
            // The listener captures the item bound on this call, so a recycled view always sends
            // the id of the good it currently shows.
            shoppingCarAddPresenter.addShoppingCar(item.id)
        }
    }

    override fun onAddShoppingCar(info: String) {
        showToast(mContext, info)
    }

    override fun onFail(msg: String) {
        showToast(mContext, msg)
    }
}
