/*
 * onCreate checks the extra and hands the work to an AsyncTask, so the network calls in addTrack
 * run off the main thread. addTrack makes sure UserPreferences holds a playlist id, creating the
 * festival playlist through SpotifyApiManager when there is none. It then adds the track with the
 * Web API, using the access token of SpotifyClient's authenticator. The boolean result picks the
 * toast in onPostExecute, and the screen finishes there either way.
 */
package com.briterio.spotify.view

import android.os.AsyncTask
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.model.preferences.UserPreferences
import com.briterio.base.model.provider.DataProviders
import com.briterio.spotify.R
import com.briterio.spotify.model.SpotifyClient
import com.briterio.spotify.model.playlists.SpotifyApiManager

import kaaes.spotify.webapi.android.SpotifyApi

/**
 * Adds the track of the "trackId" extra to the user's festival playlist on Spotify, creating that
 * playlist first when there is none yet, then reports the outcome and closes.
 */
class SpotifyAddToPlaylistActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val trackId = intent.getStringExtra("trackId")
        // A recreated screen closes at once rather than starting a second task, so one launch adds
        // the track at most once.
        if (trackId.isNullOrEmpty() || savedInstanceState != null) {
            finish()
            return
        }

        val context = applicationContext
        @Suppress("DEPRECATION")
        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void): Boolean {
                return addTrack(context, trackId)
            }

            override fun onPostExecute(result: Boolean) {
                Toast.makeText(context,
                    if (result) R.string.audioplayer_alert_track_added else R.string.authenticate_spotify_alert_notify_body,
                    Toast.LENGTH_LONG).show()
                finish()
            }
        }.execute()
    }

    private fun addTrack(context: android.content.Context, trackId: String): Boolean {
        try {
            if (UserPreferences.getSpotifyPlaylist(context) == null
                && !DataProviders.from(context).get(SpotifyApiManager::class.java).createFestivalPlaylist()) {
                return false
            }
            // The id is read again because the first read was null whenever the playlist had to be
            // created; an id that is still missing counts as failure.
            val playlistId = UserPreferences.getSpotifyPlaylist(context) ?: return false

            val service = SpotifyApi()
                .setAccessToken(SpotifyClient.from(context).authenticator.accessToken)
                .service
            val me = service.me
            // The body lists a single URI, e.g. trackId "4uLU" becomes "spotify:track:4uLU"; no
            // query options are passed.
            service.addTracksToPlaylist(me.id, playlistId, null, mapOf<String, Any>("uris" to listOf("spotify:track:$trackId")))
            return true
        } catch (e: Exception) {
            ServiceProvider.get(LoggingService::class.java).log(e)
            return false
        }
    }
}
