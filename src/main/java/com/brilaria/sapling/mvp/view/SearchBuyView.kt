/*
 * Declares one BaseView callback receiving a SearchBuyBean search result.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.SearchBuyBean

interface SearchBuyView : BaseView {
    fun searchBuy(searchBuyBean: SearchBuyBean)
}
