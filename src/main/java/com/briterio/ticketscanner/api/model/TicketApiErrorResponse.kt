package com.briterio.ticketscanner.api.model

/**
 * Error body of the ticket API. Property names are snake_case to match the response keys by name;
 * input names the fields a validation_required error asks for.
 */
class TicketApiErrorResponse(val error_type: String?, val error_message: String?, val input: List<TicketApiInput>)
