/*
 * Declares one BaseView callback receiving the ticket-modify result string.
 */
package com.brilaria.sapling.mvp.view

interface TicketModifyView : BaseView {
    fun onModifyTicket(info: String)
}
