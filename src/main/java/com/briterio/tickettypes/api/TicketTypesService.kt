/*
 * Declares the Retrofit call that synchronously fetches one page of ticket types for a festival
 * edition. The two route identifiers fill the path, and the child edition and paging values are
 * sent as query parameters.
 */
package com.briterio.tickettypes.api

import com.briterio.base.model.api.ApiResult
import com.briterio.tickettypes.entity.TicketType

import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

interface TicketTypesService {

    /**
     * Retrofit leaves out null query values, so a null childEdition or page drops that parameter.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/tickettypes?")
    fun getTicketTypes(
        @Path("festivalRouteIdentifier") festivalRouteIdentifier: String,
        @Path("editionRouteIdentifier") editionRouteIdentifier: String,
        @Query("child_edition") childEdition: String?,
        @Query("maxperpage") pagesize: Int,
        @Query("p") page: Int?
    ): ApiResult<TicketType>
}
