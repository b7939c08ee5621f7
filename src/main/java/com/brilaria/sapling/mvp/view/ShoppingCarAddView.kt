/*
 * Declares one BaseView callback receiving the add-to-cart result string.
 */
package com.brilaria.sapling.mvp.view

interface ShoppingCarAddView : BaseView {
    fun onAddShoppingCar(info: String)
}
