/*
 * Retrofit interface for fetching one page of an edition's practical information entries.
 * PracticalDataProvider.sync calls it with a page size of 100 and sends no page parameter for the
 * first page.
 */
package com.briterio.practical.model.api;

import com.briterio.base.model.api.ApiResult;
import com.briterio.practical.model.entity.Practical;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PracticalService {

    /**
     * A null childEdition or page leaves that query parameter out.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/practical")
    ApiResult<Practical> getPractical(@Path("festivalRouteIdentifier") String festivalRouteIdentifier,
                                      @Path("editionRouteIdentifier") String editionRouteIdentifier,
                                      @Query("child_edition") String childEdition,
                                      @Query("maxperpage") int pageSize,
                                      @Query("p") Integer page);
}
