package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.NewInfo

/**
 * Callback getting both a String and a NewInfo, plus inherited onFail.
 */
interface BoudingPhoneView : BaseView {
    fun onBoudingPhone(info: String, data: NewInfo)
}
