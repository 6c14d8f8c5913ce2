/*
 * Declares the Retrofit call that validates a scanned barcode against one edition of an event and
 * returns the parsed TicketApiResponse directly.
 */
package com.briterio.ticketscanner.api

import com.briterio.ticketscanner.api.model.TicketApiResponse
import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

interface BriterioTicketApiService {

    /**
     * A null codeType or validationFields leaves that query parameter out.
     */
    @GET("/function/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/tickets/validate")
    fun validateBarcode(
        @Path("festivalRouteIdentifier") festivalRouteIdentifier: String,
        @Path("editionRouteIdentifier") editionRouteIdentifier: String,
        @Query("code") barcode: String,
        @Query("code_type") codeType: String?,
        @Query("validation_fields[]") validationFields: List<String>?
    ): TicketApiResponse
}
