package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.AdDetailBean

/**
 * View callback receiving an AdDetailBean, plus the failure callback inherited from BaseView.
 */
interface AdDetailView : BaseView {
    fun onGetAdDetail(adDetailBean: AdDetailBean)
}
