package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.GoodsDetailBean

/**
 * View callback receiving a GoodsDetailBean, plus the inherited onFail callback.
 */
interface GoodsDetailView : BaseView {
    fun onGetGoodsDetail(goodsDetailBean: GoodsDetailBean)
}
