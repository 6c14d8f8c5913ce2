package com.briterio.edition.model.api;

import com.briterio.edition.model.database.entity.Edition;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface EditionService {

    /**
     * The whole edition, with its days, children and menu; a null childEdition is left out.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}")
    Edition edition(@Path("festivalRouteIdentifier") String festivalRouteIdentifier,
                    @Path("editionRouteIdentifier") String editionRouteIdentifier,
                    @Query("child_edition") String childEdition);
}
