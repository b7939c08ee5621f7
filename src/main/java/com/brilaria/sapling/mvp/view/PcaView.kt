package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.PcaBean

/**
 * Callback receiving a List of PcaBean, plus inherited onFail.
 */
interface PcaView : BaseView {
    fun onGetPca(pcaBeen: List<PcaBean>)
}
