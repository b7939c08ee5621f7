package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.ProtocolBean

/**
 * View callback receiving a ProtocolBean, plus the inherited onFail callback.
 */
interface ProtocolView : BaseView {
    fun onGetProtocol(protocolBean: ProtocolBean)
}
