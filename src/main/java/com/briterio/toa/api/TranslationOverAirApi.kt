/*
 * Declares a Retrofit endpoint that fetches one festival edition's translations for a single
 * locale as a flat key-to-text map.
 */
package com.briterio.toa.api

import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

interface TranslationOverAirApi {

    /**
     * The format=json query is fixed in the path, and locale is added as a second query parameter.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/translations?format=json")
    fun fetchTranslations(
        @Path("festivalRouteIdentifier") festivalRouteIdentifier: String,
        @Path("editionRouteIdentifier") editionRouteIdentifier: String,
        @Query("locale") locale: String
    ): Map<String, String>

}
