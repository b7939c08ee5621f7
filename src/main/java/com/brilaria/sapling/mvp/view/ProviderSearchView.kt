package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.ProviderSearchBean

/**
 * View callback receiving a ProviderSearchBean, plus the inherited onFail callback.
 */
interface ProviderSearchView : BaseView {
    fun onGetProviderSearch(providerSearchBean: ProviderSearchBean)
}
