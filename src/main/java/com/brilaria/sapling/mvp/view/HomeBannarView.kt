package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.HomeBannarBean

/**
 * View callback receiving a HomeBannarBean, plus the inherited onFail callback.
 */
interface HomeBannarView : BaseView {
    fun onGetHomeBannar(homeBannarBean: HomeBannarBean)
}
