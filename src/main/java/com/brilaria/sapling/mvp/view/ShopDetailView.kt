/*
 * Declares one BaseView callback that receives a ShopDetailBean result.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.ShopDetailBean

interface ShopDetailView : BaseView {
    fun onGetShopDetail(shopDetailBean: ShopDetailBean)
}
