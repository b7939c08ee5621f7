/*
 * Declares one BaseView callback receiving the cart-removal result string.
 */
package com.brilaria.sapling.mvp.view

interface ShoppingCarDelView : BaseView {
    fun onDelShoppingCar(info: String)
}
