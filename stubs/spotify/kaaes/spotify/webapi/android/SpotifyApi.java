/*
 * STAND-IN for the kaaes Spotify Web API client (kaaes.spotify.webapi.android, published on
 * JitPack only, not served here), written on Retrofit 1.9 with only the members the app calls.
 * The endpoint is Spotify's Web API unless the system property "spotify.webapi.endpoint" names
 * another one (the Spotify stand-in of the local backend, e.g. http://127.0.0.1:8765/v1); the
 * app sets it from its spotifyWebApiUrl setting. It is read when the service is first asked for.
 */
package kaaes.spotify.webapi.android;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class SpotifyApi {

    public static final String SPOTIFY_WEB_API_ENDPOINT = "https://api.spotify.com/v1";

    private SpotifyService mSpotifyService;
    private String mAccessToken;

    public SpotifyApi() {
    }

    private SpotifyService create() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("spotify.webapi.endpoint", SPOTIFY_WEB_API_ENDPOINT))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        if (mAccessToken != null) {
                            request.addHeader("Authorization", "Bearer " + mAccessToken);
                        }
                    }
                })
                .build();
        return restAdapter.create(SpotifyService.class);
    }

    public SpotifyApi setAccessToken(String accessToken) {
        mAccessToken = accessToken;
        return this;
    }

    public SpotifyService getService() {
        if (mSpotifyService == null) {
            mSpotifyService = create();
        }
        return mSpotifyService;
    }
}
