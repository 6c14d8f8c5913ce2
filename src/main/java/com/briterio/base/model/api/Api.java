package com.briterio.base.model.api;

import com.google.gson.Gson;

/**
 * Access to the festival API.
 */
public class Api {

    private static Gson sGson;

    /**
     * The one Gson instance that API responses and the database serializers share.
     */
    public static synchronized Gson getGson() {
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson;
    }
}
