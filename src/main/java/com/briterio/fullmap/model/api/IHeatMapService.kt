/*
 * Retrofit declaration of the heat-map points endpoint: festival and edition fill the path, a null
 * childEdition leaves the child_edition query out, and results arrive as an RxJava Observable.
 */
package com.briterio.fullmap.model.api

import com.briterio.fullmap.model.model.HeatMapPoints

import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

import rx.Observable

interface IHeatMapService {
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/heatmap/points")
    fun getHeatMap(@Path("festivalRouteIdentifier") festival: String,
                   @Path("editionRouteIdentifier") edition: String,
                   @Query("child_edition") childEdition: String?): Observable<HeatMapPoints>
}
