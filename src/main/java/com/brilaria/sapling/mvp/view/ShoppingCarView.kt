/*
 * Declares one BaseView callback that receives a ShoppingCarBean result.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.ShoppingCarBean

interface ShoppingCarView : BaseView {
    fun onGetShoppingCar(shoppingCarBean: ShoppingCarBean)
}
