/*
 * Runs a search across the app's content providers each time the query changes and shows the
 * results on the attached SearchActivity. onQueryChanged increments a generation counter and
 * starts a new thread that runs search, which asks only the providers whose module is present. The
 * result is then posted to deliver on the main thread, which compares the generation it captured
 * with the current one. An outdated answer, or one that arrives after the view is gone, has all
 * its collections closed instead of being shown.
 */
package com.briterio.search.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper

import co.selrania.android.collections.collections.observable.CursorCollection

import com.briterio.albums.model.entity.Album
import com.briterio.albums.model.provider.AlbumDataProvider
import com.briterio.base.CoreApp
import com.briterio.base.Modules
import com.briterio.base.analytics.analytics
import com.briterio.base.model.model.MusicPlaylist
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.presenter.Presenter
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.playlist.model.provider.PlaylistDataProvider
import com.briterio.pois.model.database.entity.Poi
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.practical.model.entity.Practical
import com.briterio.practical.model.provider.PracticalDataProvider
import com.briterio.search.view.SearchActivity

/**
 * Searches artists, places, practical pages, playlists and albums (each only when its module is
 * in the app) on a background thread and hands the results to the screen on the main thread. Only
 * the answer to the latest query is shown; older answers are closed and dropped.
 */
class SearchPresenter : Presenter<SearchActivity>() {

    /**
     * Bound to the main looper, so deliver always runs on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Counts queries, so a slower answer to an older query is recognised. */
    @Volatile
    private var generation = 0

    /**
     * One answer to one query; a null collection means that module is absent.
     */
    private class Results(
        val artists: CursorCollection<Artist>?,
        val pois: CursorCollection<Poi>?,
        val practical: CursorCollection<Practical>?,
        val playlists: CursorCollection<MusicPlaylist>?,
        val albums: CursorCollection<Album>?
    ) {
        fun close() {
            listOf(artists, pois, practical, playlists, albums).forEach { it?.close() }
        }
    }

    fun onQueryChanged(query: String) {
        val view = view ?: return
        // Incremented even for an empty query, so a search still running for the old text is
        // dropped when it arrives. Example: typing "ab" then clearing it gives generations 2 and
        // 3, and the answer tagged 2 is closed.
        val current = ++generation

        if (query.isEmpty()) {
            view.clearResults()
            return
        }

        analytics.trackSearchAction(query)

        // The application context is captured, so the background thread holds no reference to the
        // activity.
        val context = view.applicationContext
        // Each query gets its own thread, so several searches can run at once; only the latest
        // generation is shown.
        Thread(Runnable {
            val results = search(context, query)
            mainHandler.post { deliver(current, results) }
        }).start()
    }

    private fun search(context: Context, query: String): Results {
        val app = CoreApp.from(context)
        val providers = DataProviders.from(context)
        // Artist search runs if either the lineup module or the performers module is present.
        val hasArtists = app.hasModule(Modules.LINEUP) || app.hasModule(Modules.PERFORMERS)
        return Results(
            if (hasArtists) providers.get(ArtistDataProvider::class.java).search(query) else null,
            if (app.hasModule(Modules.EXPLORE)) providers.get(PoiDataProvider::class.java).search(query) else null,
            if (app.hasModule(Modules.PRACTICAL)) providers.get(PracticalDataProvider::class.java).search(query) else null,
            if (app.hasModule(Modules.MUSICPLAYER)) providers.get(PlaylistDataProvider::class.java).searchPlaylist(query) else null,
            if (app.hasModule(Modules.ALBUMS)) providers.get(AlbumDataProvider::class.java).searchAlbums(query) else null
        )
    }

    private fun deliver(queryGeneration: Int, results: Results) {
        val view = view
        // This check runs on the main thread, where generation is incremented, so no newer query
        // can start between the check and the display.
        if (view == null || queryGeneration != generation) {
            results.close()
            return
        }
        view.clearResults()
        results.artists?.let { view.addArtistResults(it) }
        results.pois?.let { view.addPoiResults(it) }
        results.practical?.let { view.addPracticalResults(it) }
        results.playlists?.let { view.addPlaylistsResult(it) }
        results.albums?.let { view.addAlbumsResult(it) }
    }
}
