/*
 * Declares the favorites REST endpoints as a Retrofit interface whose methods run synchronously on
 * the calling thread. SyncFavoritesService builds the implementation, adds the bearer header and
 * pages through the GET calls. A page of null leaves the p query parameter out, which the service
 * does for the first page.
 */
package com.briterio.syncfavorites.api

import com.briterio.base.model.api.ApiResult
import com.briterio.facebookconnect.model.model.ArtistIdRef

import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.POST
import retrofit.http.Path
import retrofit.http.Query

interface IFavoritesApiService
{
    @GET("/users/{userId}/performances/{edition}/favorites")
    fun getFavorites(
            @Path("userId") userId: String,
            @Path("edition") edition: String,
            @Query("maxperpage") pageSize: Int,
            @Query("p") page: Int?): ApiResult<PerformanceIdRef>

    // Unlike the favorites calls, this endpoint takes the user id as a Long rather than a String.
    @GET("/users/{userId}/performances/{edition}/recommendations")
    fun getRecommendations(
            @Path("userId") userId: Long,
            @Path("edition") edition: String,
            @Query("maxperpage") pagesize: Int,
            @Query("p") page: Int?): ApiResult<ArtistIdRef>

    // Sends the full local list, not a diff, so the server list is replaced by what is posted.
    @POST("/users/{userId}/performances/{edition}/favorites")
    fun postFavorites(
            @Path("userId") userId: String,
            @Path("edition") edition: String,
            @Body favorites: FavoritesBody): Any
}
