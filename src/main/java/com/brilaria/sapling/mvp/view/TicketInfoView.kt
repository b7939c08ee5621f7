/*
 * Declares one BaseView callback that receives a TicketInfoBean result.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.TicketInfoBean

interface TicketInfoView : BaseView {
    fun onGetTicketInfo(ticketInfoBean: TicketInfoBean)
}
