/*
 * Declares one BaseView callback receiving the search-history deletion string.
 */
package com.brilaria.sapling.mvp.view

interface SearchHistoryDelView : BaseView {
    fun onDelSearchHistory(info: String)
}
