/*
 * Retrofit interface that fetches one page of an edition's sponsors data from the events API,
 * addressed by festival and edition route identifiers; maxperpage is always sent, while a null
 * child edition or page leaves that parameter out.
 */
package com.briterio.sponsors.model.api;

import com.briterio.base.model.api.ApiResult;
import com.briterio.sponsors.model.entity.Sponsors;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SponsorsService {

    /**
     * A null childEdition or page leaves that query parameter out.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/sponsors")
    ApiResult<Sponsors> getSponsorsData(@Path("festivalRouteIdentifier") String festivalRouteIdentifier,
                               @Path("editionRouteIdentifier") String editionRouteIdentifier,
                               @Query("child_edition") String childEdition,
                               @Query("maxperpage") int pageSize,
                               @Query("p") Integer page);
}
