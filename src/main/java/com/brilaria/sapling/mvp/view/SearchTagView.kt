/*
 * Declares one BaseView callback receiving a SearchTagBean with tags.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.SearchTagBean

interface SearchTagView : BaseView {
    fun onGetSearchTag(searchTagBean: SearchTagBean)
}
