/*
 * Declares one BaseView callback receiving a TicketAddBean with a string.
 */
package com.brilaria.sapling.mvp.view

import com.brilaria.sapling.bean.TicketAddBean

interface TicketAddView : BaseView {
    fun onAddTicket(ticketAddBean: TicketAddBean, info: String)
}
