/*
 * Retrofit interface for reading an edition's points of interest and their categories from the
 * events API. Both calls use the same path shape, festival route identifier then edition route
 * identifier, and the same paging parameters, so a caller pages through either list the same way.
 */
package com.briterio.pois.model.api;

import com.briterio.base.model.api.ApiResult;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PoiService {

    /**
     * A null childEdition or page leaves that query parameter out.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/pois")
    ApiResult<Poi> getPois(@Path("festivalRouteIdentifier") String festivalRouteIdentifier,
                           @Path("editionRouteIdentifier") String editionRouteIdentifier,
                           @Query("child_edition") String childEdition,
                           @Query("maxperpage") int pageSize,
                           @Query("p") Integer page);

    /**
     * Same query rules as getPois: a null childEdition or page leaves that parameter out, while
     * pageSize is a primitive int and so is always sent as maxperpage.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/poicategories")
    ApiResult<Category> getCategories(@Path("festivalRouteIdentifier") String festivalRouteIdentifier,
                                      @Path("editionRouteIdentifier") String editionRouteIdentifier,
                                      @Query("child_edition") String childEdition,
                                      @Query("maxperpage") int pageSize,
                                      @Query("p") Integer page);
}
