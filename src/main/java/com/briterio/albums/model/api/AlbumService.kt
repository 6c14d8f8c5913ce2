/*
 * Retrofit 1 interface for the album list of one festival edition. The method returns its result
 * directly, so it runs synchronously on the calling thread.
 */
package com.briterio.albums.model.api

import com.briterio.albums.model.entity.Album
import com.briterio.base.model.api.ApiResult
import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

interface AlbumService {

    /**
     * Retrofit leaves out null query values, so a null child edition or page number is simply not
     * sent.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/albums?includehistory=true")
    fun getAlbums(@Path("festivalRouteIdentifier") festivalRouteIdentifier: String,
                  @Path("editionRouteIdentifier") editionRouteIdentifier : String,
                  @Query("child_edition") childEdition : String?,
                  @Query("p") pageNumber: Int? ): ApiResult<Album>

}
