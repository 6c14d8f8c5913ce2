/*
 * STAND-IN: the calls of the kaaes SpotifyService that the app makes (blocking Retrofit 1 calls).
 */
package kaaes.spotify.webapi.android;

import java.util.Map;

import kaaes.spotify.webapi.android.models.ArtistsCursorPager;
import kaaes.spotify.webapi.android.models.Playlist;
import kaaes.spotify.webapi.android.models.PlaylistFollowPrivacy;
import kaaes.spotify.webapi.android.models.Result;
import kaaes.spotify.webapi.android.models.SnapshotId;
import kaaes.spotify.webapi.android.models.UserPrivate;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Declares six blocking Retrofit 1 calls to the Spotify Web API, fewer than the real kaaes
 * SpotifyService, which also has calls for albums, tracks, search and more.
 */
public interface SpotifyService {

    @GET("/me")
    UserPrivate getMe();

    @PUT("/users/{owner_id}/playlists/{playlist_id}/followers")
    Result followPlaylist(@Path("owner_id") String ownerId, @Path("playlist_id") String playlistId, @Body PlaylistFollowPrivacy followPlaylistPrivacy);

    @POST("/users/{user_id}/playlists")
    Playlist createPlaylist(@Path("user_id") String userId, @Body Map<String, Object> body);

    @POST("/users/{user_id}/playlists/{playlist_id}/tracks")
    SnapshotId addTracksToPlaylist(@Path("user_id") String userId, @Path("playlist_id") String playlistId, @QueryMap Map<String, Object> queryParameters, @Body Map<String, Object> body);

    @PUT("/users/{user_id}/playlists/{playlist_id}/tracks")
    Result replaceTracksInPlaylist(@Path("user_id") String userId, @Path("playlist_id") String playlistId, @Query("uris") String trackUris, @Body Object body);

    @GET("/me/following?type=artist")
    ArtistsCursorPager getFollowedArtists();
}
