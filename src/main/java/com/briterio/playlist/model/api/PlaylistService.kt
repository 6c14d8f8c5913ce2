/*
 * Retrofit interface for fetching one page of an edition's playlists.
 */
package com.briterio.playlist.model.api

import com.briterio.base.model.api.ApiResult
import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

interface PlaylistService {
    /**
     * Both path segments are required, and Retrofit leaves out childEdition or page when it is
     * null.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/playlists")
    fun getPlaylists(
        @Path("festivalRouteIdentifier") festivalRouteIdentifier: String,
        @Path("editionRouteIdentifier") editionRouteIdentifier: String,
        @Query("child_edition") childEdition: String?,
        @Query("p") page: Int?,
    ): ApiResult<Playlist>
}
