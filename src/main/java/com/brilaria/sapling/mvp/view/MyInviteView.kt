package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.AdDetailBean
import com.brilaria.sapling.bean.MyInviteBean

/**
 * Two separate callbacks: one gets a list of MyInviteBean, the other an AdDetailBean; plus onFail.
 */
interface MyInviteView : BaseView {
    fun onGetMyInvite(myInviteBeen: List<MyInviteBean>)
    fun onGetPage(adDetailBean: AdDetailBean)
}
