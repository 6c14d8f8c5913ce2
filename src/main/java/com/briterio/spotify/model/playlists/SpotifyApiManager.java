/*
 * Uses the Spotify Web API, through the kaaes SpotifyApi wrapper, to follow a playlist, build a
 * playlist from favorite artists and list followed artists. Each public method first sets the
 * current access token from SpotifyClient's authenticator on the shared mSpotifyApi, which must
 * already exist from onCreate. It then makes blocking service calls. Each public method catches
 * any exception, logs it through LoggingService, and returns false or an empty list instead of
 * throwing.
 */
package com.briterio.spotify.model.playlists;

import android.content.Context;

import co.selrania.android.collections.collections.observable.CursorCollection;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.android.utils.StringUtils;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.model.MusicTrack;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.spotify.R;
import com.briterio.spotify.model.SpotifyClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.ArtistsCursorPager;
import kaaes.spotify.webapi.android.models.Playlist;
import kaaes.spotify.webapi.android.models.PlaylistFollowPrivacy;
import kaaes.spotify.webapi.android.models.UserPrivate;

public class SpotifyApiManager extends DataProvider
{
	private SpotifyApi mSpotifyApi;

	@Override
	public void onCreate(Context context)
	{
		super.onCreate(context);

		mSpotifyApi = new SpotifyApi();
	}

	public boolean followFestivalPlaylist(String url)
	{
		try
		{
			String accessToken = SpotifyClient.from(getContext()).getAuthenticator().getAccessToken();
			mSpotifyApi.setAccessToken(accessToken);
			SpotifyService service = mSpotifyApi.getService();

			UserPrivate me = service.getMe();

			// Expects a colon-separated URI with the owner id at index 2 and the playlist id last.
			// For example, spotify:user:someone:playlist:abc gives someone and abc. A string with
			// fewer than three parts throws, and the catch returns false.
			String[] tokens = url.split(":");

			PlaylistFollowPrivacy playlistDetails = new PlaylistFollowPrivacy();

			playlistDetails.is_public = true;
			service.followPlaylist(tokens[2], tokens[tokens.length - 1], playlistDetails);
			return true;
		}
		catch (Exception e)
		{
			ServiceProvider.get(LoggingService.class).log(e);
			return false;
		}
	}

	/**
	 * Fills a single public playlist with the tracks of the user's favorite artists, reusing the
	 * stored playlist id when there is one.
	 */
	public boolean createFestivalPlaylist()
	{
		String playlistName = getContext().getString(R.string.favourites_artists_playlist_create_playlist_name);
		// Substitutes the app name into the {app_playlist_name} placeholder of the name template.
		playlistName = playlistName.replace("{app_playlist_name}", getContext().getString(R.string.applicationName));

		try
		{
			String accessToken = SpotifyClient.from(getContext()).getAuthenticator().getAccessToken();
			mSpotifyApi.setAccessToken(accessToken);
			SpotifyService service = mSpotifyApi.getService();

			UserPrivate me = service.getMe();

			String festivalPlaylistUri = UserPreferences.getSpotifyPlaylist(getContext());

			Map<String, Object> options = new HashMap<>();
			options.put("name", playlistName);
			options.put("public", true);

			// A set, so a track shared by several favorite artists is added only once.
			Set<String> uris = new HashSet<>();

			CursorCollection<Artist> artists = DataProviders.from(getContext())
					.get(FavoritesDataProvider.class).getFavoriteArtists();

			if (artists != null)
			{
				try
				{
					for (Artist artist : artists)
					{
						// artist.tracks is only filled after deserialise runs.
						artist.deserialise(Api.getGson());

						if (artist.tracks != null)
						{
							for (MusicTrack track : artist.tracks)
							{
								// Adds the prefix to each stored track_uri to make a full track
								// URI.
								uris.add("spotify:track:" + track.track_uri);
							}
						}
					}
				}
				finally
				{
					// Closes the cursor even if deserialising an artist throws.
					artists.close();
				}
			}

			if (festivalPlaylistUri != null)
			{
				// If replacing the tracks throws, a new playlist is created and filled, and its id
				// takes the place of the stored one.
				try
				{
					replaceTracks(me.id, festivalPlaylistUri, uris);
				}
				catch (Exception e)
				{
					e.printStackTrace();

					Playlist playlist = service.createPlaylist(me.id, options);
					addTracks(me.id, playlist.id, uris);

					// The id stored here is what later calls read back as festivalPlaylistUri.
					UserPreferences.setSpotifyPlaylist(getContext(), playlist.id);
				}
			}
			else
			{
				Playlist playlist = service.createPlaylist(me.id, options);
				addTracks(me.id, playlist.id, uris);

				UserPreferences.setSpotifyPlaylist(getContext(), playlist.id);
			}

			return true;
		}
		catch (Exception e)
		{
			ServiceProvider.get(LoggingService.class).log(e);
			return false;
		}
	}

	private void addTracks(String userId, String playlistId, Set<String> uris)
	{
		Map<String, Object> options = new HashMap<>();
		options.put("uris", uris);
		mSpotifyApi.getService().addTracksToPlaylist(userId, playlistId, null, options);
	}

	private void replaceTracks(String userId, String playlistId, Set<String> uris)
	{
		// Passes the URIs as one comma-separated string built by StringUtils.implode.
		mSpotifyApi.getService().replaceTracksInPlaylist(userId, playlistId, StringUtils.implode(uris, ",", null, null), "");
	}

	public List<String> fetchFollowedArtists()
	{
		try
		{
			String accessToken = SpotifyClient.from(getContext()).getAuthenticator().getAccessToken();
			mSpotifyApi.setAccessToken(accessToken);
			SpotifyService service = mSpotifyApi.getService();

			ArtistsCursorPager pager = service.getFollowedArtists();
			List<String> artistIds = new ArrayList<>();
			// Collects ids only from the page the service returns; no further pages are requested.
			for (kaaes.spotify.webapi.android.models.Artist artist : pager.artists.items)
			{
				artistIds.add(artist.id);
			}
			return artistIds;
		}
		catch (Exception e)
		{
			ServiceProvider.get(LoggingService.class).log(e);
			return Collections.emptyList();
		}
	}
}
