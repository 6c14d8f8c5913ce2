package com.briterio.spotify.view

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.util.OpenAppUtil
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.spotify.R
import com.briterio.spotify.model.SpotifyClient
import com.briterio.spotify.model.playlists.SpotifyApiManager
import java.util.HashMap

/**
 * Use this class to display a popup menu with different options for Spotify related actions
 */
/**
 * @param context Pass an activity as context.
 * @param anchor The view to which the popup should be anchored
 */
class SpotifyPopupMenu
(val context: Context, anchor: View) : PopupMenu(ContextThemeWrapper(context, R.style.Theme_AppCompat_Light), anchor) {

    // POPUP MENU TYPES
    val NONE = -1
    val SAVE = 0
    val CREATE = 1

    /**
     * If you only pass a valid trackId, the popup will allow you to add the current track
     * to a spotify playlist.
     */
    var trackId: String? = null

    /**
     * Set an artist id if you want the menu to contain a 'display artist on spotify' item
     * If the artist id is not set, this menu item isn't shown.
     */
    var artistId: String? = null

    var trackName: String? = null
    var artistName: String? = null
    var trackingClass: String? = null

    /**
     * Set whether the popup should include an option to either follow or create a
     * spotify playlist. Use [NONE], [SAVE] (follow) or [CREATE]
     */

    var createPlaylist = SAVE
    private val listeners = HashMap<MenuItem, () -> Unit>()

    // Items without a registered action return false, so the click counts as unhandled; known
    // items run their action and consume the click.
    init {
        setOnMenuItemClickListener {
            listeners[it]?.run {
                invoke()
                true
            } ?: false
        }
    }

    override fun show() {
        // The menu is rebuilt on every show from the current fields, so changes made after showing
        // apply only on the next show. Old items and their listener keys are cleared first.
        listeners.clear()
        menu.clear()

        // If the user is able to create or follow a spotify playlist, add the item
        if(createPlaylist != NONE && SpotifyClient.from(context).authenticator.isAuthenticated) {
            val title = if(createPlaylist == CREATE) R.string.audioplayer_options_save_playlist else R.string.audioplayer_options_follow_playlist
            // The MenuItem returned by add is the key the click listener looks up.
            listeners[menu.add(title)] = {
                if(createPlaylist == CREATE) createPlaylist() else followPlaylist(context)
                dismiss()
            }
        }


        // If the user is logged in, allow adding the track to a playlist
        if(!trackId.isNullOrEmpty() && SpotifyClient.from(context).authenticator.isAuthenticated) {
            listeners[menu.add(R.string.audioplayer_options_add_to_playlist)] = {
                val intent = Intent(context, SpotifyAddToPlaylistActivity::class.java)
                intent.putExtra("trackId", trackId)
                context.startActivity(intent)
                dismiss()
            }
        }


        // Check if a trackId is set
        if(!trackId.isNullOrEmpty()) {
            // Opening a track or artist needs no Spotify login; the spotify: URI is handed to the
            // Spotify app package.
            listeners[menu.add(R.string.audioplayer_options_open_track)] = {
                openInSpotify("spotify:track:$trackId")
                dismiss()
            }
        }

        // Check if an artistId is set
        if (!artistId.isNullOrEmpty()) {
            listeners[menu.add(R.string.audioplayer_options_open_artist)] = {
                openInSpotify("spotify:artist:$artistId")
                dismiss()
            }
        }

        super.show()
    }

    private fun openInSpotify(uri: String) {
        OpenAppUtil.openApp(context, "com.spotify.music", uri)
    }

    /**
     * Let the user follow the event's playlist
     */
    private fun followPlaylist(context: Context) {
        // Checked again when the item is tapped, because the check in show ran only when the menu
        // was built.
        if (!SpotifyClient.from(context).authenticator.isAuthenticated) {
            showLoginError(context)
            return
        }

        object : AsyncTask<Void, Void, Boolean>() {

            override fun doInBackground(vararg params: Void): Boolean {
                // A missing edition or API manager yields false, which shows the same login error
                // as a failed request.
                val edition = DataProviders.from(context).get(EditionDataProvider::class.java)!!.edition
                var result = false
                if (edition != null) {
                    val spotifyApiManager = DataProviders.from(context).get(SpotifyApiManager::class.java)
                    if (spotifyApiManager != null) {
                        // Without a playlist URI the result stays false.
                        edition.playlist_uri?.let { result = spotifyApiManager.followFestivalPlaylist(it) }
                    }
                }
                return result
            }

            /**
             * Runs on the main thread after the request. The dialogs need an activity context, as
             * the class docs ask.
             */
            override fun onPostExecute(result: Boolean) {
                if (result) {
                    showFollowSuccess(context)
                } else {
                    showLoginError(context)
                }
            }

        }.execute()
    }

    /**
     * Let the user create an event specific playlist
     */
    private fun createPlaylist() {
        if (!SpotifyClient.from(context).authenticator.isAuthenticated) {
            showLoginError(context)
            return
        }

        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void): Boolean {
                val spotifyApiManager = DataProviders.from(context).get(SpotifyApiManager::class.java)
                // Without an API manager this returns false and never calls the API.
                return spotifyApiManager != null && spotifyApiManager.createFestivalPlaylist()
            }

            override fun onPostExecute(result: Boolean) {
                if (result) {
                    showCreateSuccess()
                } else {
                    showLoginError(context)
                }
            }
        }.execute()
    }

    internal fun showLoginError(context: Context) {
        AlertDialog.Builder(context, R.style.AppDialog)
                .setTitle(R.string.authenticate_spotify_alert_notify_title)
                .setMessage(R.string.authenticate_spotify_alert_notify_body)
                .setPositiveButton(R.string.general_alert_btn_ok) { _, _ -> CoreApp.from(context).open(context, CoreApp.from(context).uriBuilder.setPath("settings").build()) }
                .setNegativeButton(R.string.authenticate_spotify_alert_notify_btn_cancel, null)
                .show()
    }

    internal fun showFollowSuccess(context: Context) {
        AlertDialog.Builder(context, R.style.AppDialog)
                .setTitle(R.string.playlists_alert_playlist_spotify_followed_title)
                .setMessage(R.string.playlists_alert_playlist_spotify_followed_body)
                .setPositiveButton(R.string.playlists_alert_playlist_spotify_followed_btn_ok, null)
                .show()
    }

    private fun showCreateSuccess() {
        AlertDialog.Builder(context, R.style.AppDialog)
                .setTitle(R.string.favourites_artists_alert_playlist_spotify_created_title)
                .setMessage(R.string.favourites_artists_alert_playlist_spotify_created_body)
                .setPositiveButton(R.string.favourites_artists_alert_playlist_spotify_created_btn_ok, null)
                .show()
    }


}
