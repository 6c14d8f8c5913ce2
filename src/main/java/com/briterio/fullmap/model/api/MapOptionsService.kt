/*
 * Retrofit interface for the map options of one festival edition: the two identifiers fill the URL
 * path, and the answer is parsed into MapOptions.
 */
package com.briterio.fullmap.model.api

import com.briterio.fullmap.model.pojo.MapOptions

import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

interface MapOptionsService {
    /**
     * Blocking; a null childEdition leaves the child_edition query parameter out.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/mapoptions")
    fun getMapOptions(@Path("festivalRouteIdentifier") festival: String,
                      @Path("editionRouteIdentifier") edition: String,
                      @Query("child_edition") childEdition: String?): MapOptions?
}
