package com.briterio.cards.model.api;

import com.briterio.base.model.api.ApiResult;
import com.briterio.cards.model.database.entity.ServerCard;
import com.briterio.cards.model.database.entity.ServerCardType;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The cards of the news feed and their types. A null childEdition or page is left out of the
 * query.
 */
public interface CardService {

    @GET("/events/{festival}/editions/{edition}/cards")
    ApiResult<ServerCard> getCards(
            @Path("festival") String festival,
            @Path("edition") String edition,
            @Query("child_edition") String childEdition,
            @Query("maxperpage") int pageSize,
            @Query("p") Integer page);

    @GET("/events/{festival}/editions/{edition}/cardtypes")
    ApiResult<ServerCardType> getCardTypes(
            @Path("festival") String festival,
            @Path("edition") String edition,
            @Query("child_edition") String childEdition,
            @Query("maxperpage") int pageSize,
            @Query("p") Integer page);
}
