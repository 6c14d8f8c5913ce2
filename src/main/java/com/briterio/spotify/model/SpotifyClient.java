/*
 * Provides one process-wide Spotify client that holds the client id and the authenticator, and
 * reacts to login changes. from builds the instance on the application context the first time it
 * is called. notifyLoginStateChanged broadcasts ACTION to subscribers and stores the login flag.
 * Then, on a background thread, it turns followed Spotify artists that match festival performers
 * into recommendations and refreshes the card list.
 */
package com.briterio.spotify.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briterio.base.CoreApp;
import com.briterio.base.model.api.Api;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.spotify.R;
import com.briterio.spotify.model.api.SpotifyAuthenticator;
import com.briterio.spotify.model.playlists.SpotifyApiManager;
import com.briterio.user.model.provider.RecommendationsProvider;

import java.util.ArrayList;
import java.util.List;

public class SpotifyClient {

    public static final String ACTION = SpotifyClient.class.getName();
    private static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    private String mClientId;
    private SpotifyAuthenticator mSpotifyAuthenticator;

    private Context mContext;

    private static SpotifyClient sSpotifyClient;

    /**
     * The application context is stored, so the shared instance never holds on to the Activity
     * that first asked for it.
     */
    public static SpotifyClient from(Context context)
    {
        if (sSpotifyClient == null)
            sSpotifyClient = new SpotifyClient(context.getApplicationContext());

        return sSpotifyClient;
    }

    private SpotifyClient(Context context)
    {
        mContext = context;

        String festival = Api.festival(mContext);
        mClientId = mContext.getString(R.string.spotifyClientId);
        // The Web API host is a setting as well; the Web API client reads it as this property.
        System.setProperty("spotify.webapi.endpoint", mContext.getString(R.string.spotifyWebApiUrl));
        mSpotifyAuthenticator = SpotifyAuthenticator.from(mContext, festival, mClientId,
                CoreApp.from(context).getUrlScheme() + "spotifylogin");
    }

    public String getClientId()
    {
        return mClientId;
    }

    public SpotifyAuthenticator getAuthenticator()
    {
        return mSpotifyAuthenticator;
    }

    public void notifyLoginStateChanged()
    {
        // Subscribers are notified immediately. The login flag is saved next, and the
        // recommendation and card updates finish later on the background task.
        Intent intent = new Intent(ACTION);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        UserPreferences.setSpotifyLoggedIn(mContext, mSpotifyAuthenticator.isAuthenticated());

        // The card list is refreshed even when the user is no longer authenticated, so the cards
        // follow a logout as well as a login.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (mSpotifyAuthenticator.isAuthenticated())
                    createRecommendationCards();

                DataProviders.from(mContext).get(CardDataProvider.class).updateCardslist();

                return null;
            }
        }.execute();
    }

    private void createRecommendationCards()
    {
        // The returned entries are compared with each performer's spotifyArtistId below, not with
        // performer names.
        List<String> followedArtistNames = DataProviders.from(mContext).get(SpotifyApiManager.class).fetchFollowedArtists();
        List<Integer> artistIds = new ArrayList<>();
        List<Artist> performers = DataProviders.from(mContext).get(ArtistDataProvider.class).getAll();
        // Performers without a Spotify id are skipped. Each remaining performer costs a linear
        // contains check against the followed list.
        for (Artist performer : performers)
            if (!TextUtils.isEmpty(performer.links.spotifyArtistId) &&
                    followedArtistNames.contains(performer.links.spotifyArtistId))
                artistIds.add(performer.id);

        // The matched performer ids are recorded as recommendations under the
        // "spotify_recommended" source.
        DataProviders.from(mContext).get(RecommendationsProvider.class).addArtistIds(artistIds, "spotify_recommended");
    }

    public void subscribe(BroadcastReceiver receiver)
    {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, INTENT_FILTER);
    }

    public void unsubscribe(BroadcastReceiver receiver)
    {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }
}
