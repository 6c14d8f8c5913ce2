/*
 * Turns music URIs into fragments and forwards data lookups to an installed streaming module.
 * getData checks for the Spotify module first, then the Deezer one, and passes the key to the
 * first one found. open looks at the URI host. For "playlists" it opens either the playlist list
 * or a single playlist, and the playlist provider decides whether that playlist streams or plays
 * as radio. For "radio" and "audioradio" it opens the featured playlist. Every fragment built here
 * gets the URI's nav_title query parameter, and any other host falls through to the base open.
 */
package com.briterio.musicplayer

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.musicplayer.streaming.view.MusicStreamFragment
import com.briterio.musicplayer.view.radio.MusicRadioFragment
import com.briterio.musicplayer.view.radio.MusicRadioPlaylistsFragment
import com.briterio.playlist.model.provider.PlaylistDataProvider

class Module : IModule {
    /**
     * The checks run in order, so when both modules are installed the Spotify name wins.
     */
    private fun getImplementedModule(context: Context): String {

        return when {
            CoreApp.from(context).hasModule("com.briterio.spotify") -> {
                "com.briterio.spotify"
            }
            CoreApp.from(context).hasModule("com.briterio.deezer") -> {
                "com.briterio.deezer"
            }
            else -> {
                ""
            }
        }
    }

    private fun getImplementedRadioModule(context: Context): String {

        return when {
            CoreApp.from(context).hasModule("com.briterio.spotifyradio") -> {
                "com.briterio.spotifyradio"
            }
            CoreApp.from(context).hasModule("com.briterio.deezerradio") -> {
                "com.briterio.deezerradio"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * The key goes to the feature found under the chosen name, and the result is null when no
     * feature is returned.
     */
    public override fun <T> getData(context: Context, key: String): T? {
        val moduleName = getImplementedModule(context)
        val module = CoreApp.from(context).getModuleFeature(moduleName, IModule::class.java)

        return module?.getData(context, key)
    }

    public override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
		// Read once so that every branch below can copy it into its fragment's arguments.
		val nav_title = uri.getQueryParameter("nav_title")

        if ("playlists" == uri.host) {

            val pathSegments = uri.pathSegments
            // With no path segment the list fragment opens, so "playlists?filter=x" opens it with
            // filter "x".
            if (pathSegments.isEmpty()) {
                return MusicRadioPlaylistsFragment().apply {
                    val args = Bundle()

                    // Only query parameters that are present are copied, so missing ones leave
                    // their keys unset.
                    nav_title?.let { args.putString("nav_title", it) }

                    uri.getQueryParameter("filter")?.let { args.putString("filter", it) }
                    uri.getQueryParameter("mode")?.let { args.putString("mode", it) }

                    arguments = args
                }
            } else {
                // Only the first segment is used, so "playlists/42/extra" gives the id "42".
                val playlistId = pathSegments[0]
                val dataProvider = DataProviders.from(context).get(PlaylistDataProvider::class.java)

                // The !! makes a missing PlaylistDataProvider throw NullPointerException here.
                return if (dataProvider!!.isPlaylistStream(playlistId)) {
                   MusicStreamFragment.createForPlaylist(playlistId)
                }
                else {
                    MusicRadioFragment.createForPlaylist(playlistId)
                }.apply {
                    // Keeps any arguments the factory set and adds nav_title, creating a Bundle
                    // when there is none; here nav_title may be stored as null.
                    var args = this.arguments
                    args = args ?: Bundle()
                    args.putString("nav_title", nav_title)
                    this.arguments = args
                }
            }
        } else if ("radio" == uri.host || "audioradio" == uri.host) {
            val dataProvider = DataProviders.from(context).get(PlaylistDataProvider::class.java)

            // The null check covers only the condition, and a null featuredPlaylist still throws
            // at the !! below.
            return if (dataProvider != null && dataProvider.isFeaturedPlaylistStream) {
                val featuredPlaylist = (dataProvider!!.featuredPlaylist)
                MusicStreamFragment.createForPlaylist(featuredPlaylist!!.id)
            }
            else {
                MusicRadioFragment.createForFeaturedPlaylist(context)
            }.apply {
                var args = this.arguments
                args = args ?: Bundle()
                args.putString("nav_title", nav_title)
                this.arguments = args
            }

        }

        // Reached for every host that the branches above do not handle.
        return super.open(context, uri, options)

    }
}
