/*
 * Defines one callback-based contract that turns a ticket type and code into a Ticket or an
 * Exception.
 */
package com.briterio.ticketscanner.model

import com.briterio.dataconnector.ticket.Ticket
import com.briterio.dataconnector.ticket.TicketType

interface ITicketModule {
    fun handleTicketData(type: TicketType?, code: Any?, callback: (Ticket?, Exception?) -> Unit)
}
