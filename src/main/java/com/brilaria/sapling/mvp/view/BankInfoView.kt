package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.BankInfoBean

/**
 * View callback receiving a BankInfoBean, plus the inherited onFail callback.
 */
interface BankInfoView : BaseView {
    fun onGetBankInfo(bankInfoBean: BankInfoBean)
}
