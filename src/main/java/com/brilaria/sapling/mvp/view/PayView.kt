package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.ValbeDorBean
import com.brilaria.sapling.bean.WxPayBean
import com.brilaria.sapling.bean.ZfbPayBean

/**
 * Four result callbacks, each with its own type: a ZfbPayBean, a WxPayBean, a plain String, or a
 * ValbeDorBean. Failures go to the inherited onFail.
 */
interface PayView : BaseView {
    fun onPayZfb(zfbPayBean: ZfbPayBean)
    fun onPayWx(wxPayBean: WxPayBean)
    fun onPay(info: String)
    fun onValbeDor(valbeDor: ValbeDorBean)
}
