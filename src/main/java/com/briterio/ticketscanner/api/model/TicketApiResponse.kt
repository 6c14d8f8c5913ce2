/*
 * Holds one ticket validation result from the API, including two metadata lists, meta_list and
 * meta_detail.
 */
package com.briterio.ticketscanner.api.model

import com.briterio.dataconnector.ticket.TicketMetaData

class TicketApiResponse(val id: String?, val code: String?, val code_type: String, val ticket_type_identifier: String?, val state: String?, val validation_fields: List<String>?, val meta_list: List<TicketMetaData>, val meta_detail: List<TicketMetaData>)
