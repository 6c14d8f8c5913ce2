/*
 * Declares a Retrofit endpoint that fetches one page of a user's friends for an edition, where a
 * null page leaves the p query parameter out.
 */
package com.briterio.facebookconnect.model.api

import com.briterio.base.model.api.ApiResult
import com.briterio.facebookconnect.model.database.entity.Friend
import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

interface IUserService {

    @GET("/users/{id}/friends/{editionIdentifier}")
    fun getFriends(
            @Path("id") userId: Long,
            @Path("editionIdentifier") edition: String,
            @Query("maxperpage") pagesize: Int,
            @Query("p") page: Int?): ApiResult<Friend>
}
