package com.briterio.base.model.api;

import android.content.Context;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.model.api.interceptor.AcceptLanguageHeaderInterceptor;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionStore;
import com.google.gson.Gson;
import com.jakewharton.retrofit.Ok3Client;

import okhttp3.OkHttpClient;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * The app's REST client on CoreApp.getApiUrl(), and the route identifiers its calls take.
 */
public class Api {

    private static final Gson sGson = new Gson();

    public static Gson getGson() {
        return sGson;
    }

    /**
     * Sends Accept-Language with the app's locale, through the OkHttp client the app adds its
     * interceptors to.
     */
    public static RestAdapter.Builder createRestAdapterBuilder(Context context) {
        CoreApp app = CoreApp.from(context);
        OkHttpClient.Builder client = app.addInterceptors(
                new OkHttpClient.Builder().addInterceptor(new AcceptLanguageHeaderInterceptor(app)));
        return new RestAdapter.Builder()
                .setEndpoint(app.getApiUrl())
                .setClient(new Ok3Client(client.build()))
                .setConverter(new GsonConverter(sGson));
    }

    public static RestAdapter get(Context context) {
        return createRestAdapterBuilder(context).build();
    }

    public static String festival(Context context) {
        return context.getString(R.string.festivalRouteIdentifier);
    }

    public static String edition(Context context) {
        return context.getString(R.string.editionRouteIdentifier);
    }

    /**
     * The selected edition's route identifier: the chosen child edition, or the festival edition
     * itself when it has no children (EditionDataProvider selects it then). Favourites, reminders
     * and the database are kept under this name. Null while nothing is selected.
     */
    public static String childEdition(Context context) {
        Edition selected = new EditionStore(context).getSelectedEdition();
        return selected == null ? null : selected.route_identifier;
    }
}
