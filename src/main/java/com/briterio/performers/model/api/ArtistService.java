/*
 * Retrofit interface for one festival edition's artists. The two route identifiers fill the path,
 * pageSize becomes maxperpage and page becomes p. Because the method returns a plain type, the
 * call blocks, and it must run off the main thread.
 */
package com.briterio.performers.model.api;

import com.briterio.base.model.api.ApiResult;
import com.briterio.performers.model.database.entity.Artist;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ArtistService {

    /**
     * A null childEdition or page leaves that query parameter out.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/artists")
    ApiResult<Artist> getArtists(@Path("festivalRouteIdentifier") String festivalRouteIdentifier,
                               @Path("editionRouteIdentifier") String editionRouteIdentifier,
                               @Query("child_edition") String childEdition,
                               @Query("maxperpage") int pageSize,
                               @Query("p") Integer page);
}
