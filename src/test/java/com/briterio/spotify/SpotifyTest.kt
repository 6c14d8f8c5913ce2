/*
 * Runs the Spotify features against the test backend. Each test builds a fresh app through
 * start(), and most log in through logIn, which taps the settings toggle and answers the auth
 * SDK's login activity with a redirect that carries a code. The backend exchanges that code for
 * tokens, records them in spotify-tokens.json and keeps saved playlists in spotify-playlists.json,
 * and the tests read both files back. Cards, playlists and Spotify app intents are then checked
 * against the followed artists and the favourites, and tokens are checked in the SpotifyAuth
 * preferences.
 */
package com.briterio.spotify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.identityprovider.IdentityProviderManager
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.playlist.model.provider.PlaylistDataProvider
import com.briterio.spotify.model.SpotifyClient
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.follow
import com.briterio.testing.open
import com.briterio.testing.startApp
import com.google.gson.JsonParser
import com.spotify.sdk.android.auth.AuthorizationRequest
import com.spotify.sdk.android.auth.AuthorizationResponse
import com.spotify.sdk.android.auth.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files

/**
 * Spotify from the start: login through the settings toggle (Spotify's login activity answers as
 * the auth SDK does), the stand-in backend's token exchange and Web API, recommendations from
 * followed artists, the festival playlist of favourite artists' tracks, and logout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class SpotifyTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Six menu entries, one per link, each using its index as both id and priority.
     */
    private val edition = """{"route_identifier":"2026","name":"Briterio","menu_items":[""" +
        listOf("feed", "lineup", "pois", "practical", "albums", "sponsors").mapIndexed { i, link ->
            """{"id":$i,"name":"$link","priority":$i,"icon_name":"feed","android_enabled":true,
                "link":{"link_type":"internal_link","internal_url":"briterio://$link"}}"""
        }.joinToString() + "]}"

    /**
     * Each artist has one Spotify track whose uri is its Spotify id plus -hit, and one performance
     * whose id is the artist id followed by 1, so Zed's is 11; ids must be a single digit, since
     * they are spliced into the text.
     */
    private fun artist(id: Int, name: String, spotifyId: String) = """{"id":$id,"name":"$name","published":true,
        "modified_at":"2026-01-0${id}T00:00:00+00:00","links":{"spotify_artist_id":"$spotifyId"},
        "tracks":[{"track_uri":"$spotifyId-hit","preview_url":"http://127.0.0.1:8765/$spotifyId.mp3","title":"Hit","streaming_service":"spotify"}],
        "performances":[{"id":${id}1,"artist_id":$id,"stage_id":1,"edition_day_id":10,
            "start_time":"2026-07-19T20:00:00Z","end_time":"2026-07-19T21:00:00Z","published":true}]}"""

    /**
     * Zed, Amy and Bo are in the lineup; the account follows Zed, Bo and an artist outside it, so
     * only Zed and Bo can become recommendations. No cards are served, only the card type the
     * recommendations use.
     */
    private val backend = CollectionsBackend(mapOf(
        "edition.json" to edition,
        "artists.json" to "[${artist(1, "Zed", "sp-zed")}, ${artist(2, "Amy", "sp-amy")}, ${artist(3, "Bo", "sp-bo")}]",
        "cards.json" to "[]",
        "cardtypes.json" to """[{"id":"spotify","card_type_name":"MusicStreamingRecommendation","is_swipeable":1,
            "priority_before":1,"priority_during":1,"priority_after":1}]""",
        "spotify.json" to """{"user":{"id":"fan","display_name":"Fan"},
            "followed_artists":[{"id":"sp-zed","name":"Zed"},{"id":"sp-bo","name":"Bo"},{"id":"sp-other","name":"Other"}]}"""))

    @After
    fun tearDown() = backend.stop()

    /**
     * A getter, so the preferences are looked up again on each use.
     */
    private val tokens get() = app.getSharedPreferences("SpotifyAuth", Context.MODE_PRIVATE)

    private fun start(): MainActivity {
        // SpotifyClient is a process-wide single instance: drop the one an earlier test's
        // application made, and let the identity providers take this application's one.
        SpotifyClient::class.java.getDeclaredField("sSpotifyClient").apply { isAccessible = true }.set(null, null)
        IdentityProviderManager.initialize(app)
        val main = startApp()
        // All three artists must be stored before the tests rely on their Spotify ids or set
        // favourites.
        awaitMain { DataProviders.from(main).get(ArtistDataProvider::class.java).getAll().size == 3 }
        return main
    }

    /** The auth SDK's login activities the given one started. */
    private fun sdkLogins(from: Activity) = generateSequence { shadowOf(from).nextStartedActivityForResult }
        .filter { it.intent.component?.className == LoginActivity::class.java.name }.toList()

    /** Turns the Spotify toggle on in the settings; Spotify's login activity answers with a code. */
    private fun logIn(main: MainActivity): SwitchCompat {
        open(main, "briterio://settings")
        val toggle = main.findViewById<SwitchCompat>(R.id.btnToggle)
        toggle.performClick()
        // The toggle starts the app's login activity, which starts the SDK's LoginActivity for a
        // result; single() fails if there is none or more than one.
        val login = follow(main)!!
        // sdkLogins drains the started-for-result queue, so a second call on the same activity
        // returns nothing.
        val sdkLogin = sdkLogins(login).single()
        // the SDK reads the redirect to the app's login uri, which carries the code
        val request = sdkLogin.intent.getBundleExtra("EXTRA_AUTH_REQUEST")!!.getParcelable<AuthorizationRequest>("request")!!
        // fromUri reads the code parameter, here code-42, from the redirect uri of the request the
        // app built.
        val response = AuthorizationResponse.fromUri(Uri.parse(request.redirectUri + "?code=code-42"))
        shadowOf(login).receiveResult(sdkLogin.intent, Activity.RESULT_OK,
            Intent().putExtra("EXTRA_AUTH_RESPONSE", Bundle().apply { putParcelable("response", response) }))
        // Callers check tokens and the toggle next, so the test waits until the login activity has
        // finished.
        awaitMain { login.isFinishing }
        return toggle
    }

    @Test
    fun theSettingsToggleLogsInWithTokensFromTheExchangeAndLogsOut() {
        val main = start()
        val toggle = logIn(main)
        val access = tokens.getString("access_token", null)!!
        assertTrue(SpotifyClient.from(app).authenticator.isAuthenticated)
        // The backend records each access token it issues as access:<token>, which ties the stored
        // token to the exchange.
        assertTrue(Files.readString(backend.data.resolve("spotify-tokens.json")).contains("access:$access"))
        assertEquals(true, tokens.getString("refresh_token", null)?.isNotEmpty())

        toggle.performClick()
        // Idles the looper once, so the work the logout posted has run.
        awaitMain { true }
        assertEquals(false, SpotifyClient.from(app).authenticator.isAuthenticated)
        assertEquals(null, tokens.getString("access_token", null))
        assertEquals(null, tokens.getString("refresh_token", null))
    }

    @Test
    fun aCancelledLoginTurnsTheSettingsToggleBackOff() {
        val main = start()
        open(main, "briterio://settings")
        val toggle = main.findViewById<SwitchCompat>(R.id.btnToggle)
        toggle.performClick()
        val login = follow(main)!!
        // A cancelled result with no auth response extra.
        shadowOf(login).receiveResult(sdkLogins(login).single().intent, Activity.RESULT_CANCELED, Intent())
        awaitMain { login.isFinishing }
        assertEquals(false, SpotifyClient.from(app).authenticator.isAuthenticated)
        // A failed login sets the toggle back to off.
        assertEquals(false, toggle.isChecked)
    }

    @Test
    fun followedArtistsOfTheLineupBecomeRecommendationCards() {
        val main = start()
        logIn(main)
        val feed = DataProviders.from(app).get(CardDataProvider::class.java)
        // The cards result is closed after mapping, and the titles are sorted so the check does
        // not depend on card order.
        fun titles() = feed.getCards().let { cards -> cards.map { it.title }.sorted().also { cards.close() } }
        // Cards arrive some time after login; the wait accepts two or more, and the check then
        // requires exactly Bo and Zed.
        awaitMain { titles().size >= 2 }
        assertEquals(listOf("Bo", "Zed"), titles())
    }

    /**
     * Depth-first search for the first ListView in the tree under v, or null if there is none.
     */
    private fun listIn(v: View): ListView? =
        v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    /** Taps the item of the player's more menu on the radio screen. */
    private fun more(main: MainActivity, item: Int) {
        awaitMain { main.findViewById<View>(R.id.btn_more) != null }
        main.findViewById<View>(R.id.btn_more).performClick()
        // The menu opens as a popup window, and its list is found inside the popup's content view.
        val list = listIn(shadowOf(app).latestPopupWindow.contentView)!!
        // Items are matched by their text against the string resource, so first() throws if the
        // item is missing.
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == main.getString(item) }
        // performItemClick needs the item's view, position and id, all taken from the same
        // adapter.
        list.performItemClick(list.adapter.getView(at, null, list), at, list.adapter.getItemId(at))
    }

    private fun storedPlaylist(): com.google.gson.JsonObject {
        val stored = backend.data.resolve("spotify-playlists.json")
        // Waiting for a track uri, not just for the file to exist, avoids reading the file before
        // any tracks are written.
        awaitMain { Files.exists(stored) && Files.readString(stored).contains("spotify:track") }
        // The file maps keys to playlists; exactly one entry is expected, and its value is
        // returned.
        return JsonParser.parseString(Files.readString(stored)).asJsonObject.entrySet().single().value.asJsonObject
    }

    @Test
    fun theMoreMenuSavesTheFavouriteArtistsTracksAsAPlaylist() {
        val main = start()
        logIn(main)
        DataProviders.from(app).get(FavoritesDataProvider::class.java).setFavoritedArtist(1, true)
        // Zed and Amy are favourites and Bo is not, so the playlist should hold exactly their two
        // tracks.
        DataProviders.from(app).get(FavoritesDataProvider::class.java).setFavoritedArtist(2, true)
        open(main, "briterio://radio")
        more(main, R.string.audioplayer_options_save_playlist)
        // the app tells the user once the playlist is made
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text ==
            app.getString(R.string.favourites_artists_alert_playlist_spotify_created_body) }
        val playlist = storedPlaylist()
        assertEquals("Briterio favourites", playlist["name"].asString)
        // Each track uri is an artist's track_uri with the spotify:track: prefix; they are
        // compared as a set, so order does not matter.
        assertEquals(setOf("spotify:track:sp-zed-hit", "spotify:track:sp-amy-hit"), playlist["tracks"].asJsonArray.map { it.asString }.toSet())
    }

    @Test
    fun theMoreMenuOpensThePlayingTrackAndItsArtistInSpotifyAndAddsTheTrackToTheFestivalPlaylist() {
        // Written before start, so the featured playlist is there when the app first loads; its
        // only track is by Zed.
        Files.writeString(backend.data.resolve("playlists.json"), """[{"id":5,"title":"Radio","published":true,"featured":true,
            "show_in_playlists":true,"tracks":[{"track_uri":"radio-1","preview_url":"http://127.0.0.1:8765/r.mp3","title":"On air",
            "artist_spotify_id":"sp-zed","streaming_service":"spotify"}]}]""")
        val main = start()
        // The radio screen opened below shows this playlist's track, so the playlist must be
        // loaded first.
        awaitMain { DataProviders.from(app).get(PlaylistDataProvider::class.java).featuredPlaylist != null }
        logIn(main)
        open(main, "briterio://radio")
        awaitMain { main.findViewById<TextView>(R.id.txtTrackTitle)?.text.toString() == "On air" }
        for ((item, uri) in listOf(R.string.audioplayer_options_open_track to "spotify:track:radio-1",
                R.string.audioplayer_options_open_artist to "spotify:artist:sp-zed")) {
            more(main, item)
            val opened = shadowOf(main).nextStartedActivity
            // Each action starts an activity with the Spotify uri as its data, aimed at the
            // Spotify app's package.
            assertEquals(listOf(uri, "com.spotify.music"), listOf(opened.dataString, opened.`package`))
        }
        more(main, R.string.audioplayer_options_add_to_playlist)
        val adding = follow(main)!!
        awaitMain { adding.isFinishing } // once the track is added
        // The stored playlist holds only radio-1, since no favourites were set in this test.
        assertEquals(listOf("spotify:track:radio-1"), storedPlaylist()["tracks"].asJsonArray.map { it.asString })
    }

    @Test
    fun anExpiredSessionIsRefreshedThroughTheExchange() {
        val main = start()
        val account = backend.data.resolve("spotify.json")
        val lasting = Files.readString(account)
        // Gives the account a token lifetime of 1, so the session from the next login runs out
        // almost at once.
        Files.writeString(account, lasting.replace("{\"user\"", "{\"token_expires_in\":1,\"user\""))
        logIn(main)
        val first = tokens.getString("access_token", null)
        // The wait lasts at most awaitMain's default of ten seconds.
        awaitMain { !SpotifyClient.from(app).authenticator.isAuthenticated }
        // The account is restored so that the refresh issues a token without the short lifetime.
        Files.writeString(account, lasting)

        // back in the settings the toggle is off; turning it on refreshes instead of logging in
        open(main, "briterio://settings")
        val toggle = main.findViewById<SwitchCompat>(R.id.btnToggle)
        assertEquals(false, toggle.isChecked)
        toggle.performClick()
        val login = follow(main)!!
        awaitMain { login.isFinishing }
        // No SDK login was started, so the stored refresh token was used instead.
        assertEquals(listOf<Any>(), sdkLogins(login))
        val refreshed = tokens.getString("access_token", null)!!
        // The refresh yields a new access token, which the backend also records.
        assertTrue(refreshed != first && SpotifyClient.from(app).authenticator.isAuthenticated)
        assertTrue(Files.readString(backend.data.resolve("spotify-tokens.json")).contains("access:$refreshed"))
    }
}
