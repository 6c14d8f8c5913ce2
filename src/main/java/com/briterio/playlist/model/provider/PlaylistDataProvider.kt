/*
 * Keeps a local database copy of playlists and their tracks fetched from the API, and serves read
 * queries over that copy. sync() collects every page of playlists into one in-memory list. Only
 * when the paged call completes does it empty both repositories, write back the published data,
 * and send a local broadcast. Receivers registered through subscribe() get that broadcast. The
 * read properties query the repositories again on every access, and onCreate must run before
 * sync() because it creates the service sync() calls.
 */
package com.briterio.playlist.model.provider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.selrania.android.collections.collections.observable.CursorCollection
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.base.model.api.Api
import com.briterio.base.model.api.ApiResult
import com.briterio.base.model.api.PagedCall
import com.briterio.base.model.model.MusicPlaylist
import com.briterio.base.model.model.MusicTrack
import com.briterio.base.model.provider.DBDataProvider
import com.briterio.playlist.model.api.Playlist
import com.briterio.playlist.model.api.PlaylistService
import com.briterio.playlist.model.repository.MusicPlaylistRepository
import com.briterio.playlist.model.repository.MusicTrackRepository

import java.util.ArrayList
import java.util.Calendar

import retrofit.RetrofitError

/**
 * Syncs and gets playlists from the api
 */

class PlaylistDataProvider : DBDataProvider() {

    companion object {
        /**
         * The class name serves both as the broadcast action sent after a sync and as the filter
         * that subscribe() registers with.
         */
        val ACTION = PlaylistDataProvider::class.java.name

        val INTENT_FILTER = IntentFilter(ACTION)
    }

    /**
     * lateinit, so calling sync() before onCreate throws when the first page is requested.
     */
    private lateinit var playlistService: PlaylistService

    val featuredTracks: Array<MusicTrack>
    get() {
        // Rebuilds every playlist with its tracks from the database on each read, then takes the
        // first featured one; gives an empty array when no featured playlist has stored tracks.
        return playlistsWithTracks.firstOrNull { it.featured }?.tracks?.toTypedArray() ?: arrayOf()
    }

    val featuredPlaylist: MusicPlaylist?
    get() {
        return playlists.firstOrNull { it.featured }
    }

    val isFeaturedPlaylistStream: Boolean
    get() {
        val playlist = featuredPlaylist;
        return playlist != null && playlist.streamingService == "stream"
    }

    /**
     * Each access runs findAll again, so repeated reads see the latest sync but cost a full query
     * each time.
     */
    private val playlists: Array<MusicPlaylist>
    get() {
        return playlistsRepository.findAll().toTypedArray()
    }

    private val tracks: Array<MusicTrack>
    get() {
        return tracksRepository.findAll().toTypedArray()
    }

    private val playlistsWithTracks: Array<Playlist>
    get() {
       return loadPlaylistsWithTracksFromDB().toTypedArray()
    }

    private val playlistsRepository: MusicPlaylistRepository
    get() {
        return getRepository(MusicPlaylist::class.java) as MusicPlaylistRepository
    }

    private val tracksRepository: MusicTrackRepository
    get() {
        return getRepository(MusicTrack::class.java) as MusicTrackRepository
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)

        this.playlistService = Api.get(context).create(PlaylistService::class.java)
    }

    fun getDisplayablePlaylistsCollection(tagsFilter: String?, filterMode: String?): CursorCollection<MusicPlaylist> {
        return CursorCollection(playlistsRepository, playlistsRepository.cursorPublishedAndDisplayable(tagsFilter, filterMode))
    }

    fun searchPlaylist(query: String): CursorCollection<MusicPlaylist> {
        return CursorCollection(playlistsRepository, playlistsRepository.cursorSearch(query))
    }

    fun searchPlaylistById(playlistId: String): MusicPlaylist? {
        return playlists.firstOrNull { it.id == playlistId }
    }

    fun getTracksForPlaylist(playlistId: String): Array<MusicTrack> {
        // A playlist with a null id gives null from toString(), which never equals the String
        // argument, so it is never matched here.
        return playlistsWithTracks.firstOrNull { it.id?.toString() == playlistId }?.tracks?.toTypedArray() ?: arrayOf()
    }

    fun isPlaylistStream(playlistId: String): Boolean {
        val playlist = searchPlaylistById(playlistId);
        return playlist != null && playlist.streamingService == "stream"
    }

    fun subscribe(receiver: BroadcastReceiver) {
        // LocalBroadcastManager delivers only within this process; the receiver fires after each
        // completed sync.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, INTENT_FILTER);
    }

    fun unsubscribe(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    fun sync() {
        // Read once before paging starts, so every page request uses the same festival, edition
        // and child edition.
        val festival = Api.festival(context)
        val edition = Api.edition(context)
        val childEdition = Api.childEdition(context)

        try {
            val playlists = ArrayList<Playlist>()

            object : PagedCall<Playlist>() {
                override fun onCall(page: Int): ApiResult<Playlist> {
                    // The first page is requested with a null page parameter; later pages pass
                    // their number, for example 2.
                    return playlistService.getPlaylists(festival, edition, childEdition, if (page == 1) null else page)
                }

                // Returns true and adds nothing when an equal playlist was already collected;
                // otherwise adds it and returns false.
                override fun onReceivedObject(playlist: Playlist, latestLocalChangeDate: Calendar?): Boolean {
                    return if (playlists.contains(playlist)) {
                        true
                    } else {
                        playlists.add(playlist)
                        false
                    }
                }

                override fun onFailure(page: Int, error: RetrofitError) {
                    // Empties the collected list so no partial data from earlier pages is kept.
                    super.onFailure(page, error)

                    // ignore any updates
                    playlists.clear()
                }

                override fun onCompleted() {
                    super.onCompleted()

                    // Delete all previously stored playlists & tracks
                    val tracksRepository = getRepository(MusicTrack::class.java) as MusicTrackRepository
                    // Tracks are deleted before playlists, and both are emptied before any new row
                    // is written.
                    tracksRepository.deleteAll()

                    val playlistRepository = getRepository(MusicPlaylist::class.java) as MusicPlaylistRepository
                    playlistRepository.deleteAll()

                    // Add the new data
                    val (musicPlaylists, tracks) = splitToPlaylistAndTracks( playlists );
                    
                    // Safe to clear here because splitToPlaylistAndTracks copied the entries into
                    // its own lists.
                    playlists.clear()
                    // Only complete, published tracks are stored; this filter does not check
                    // whether the track's playlist is published.
                    tracks.filter { it.isComplete && it.published }
                            .forEach { tracksRepository.addOrReplace(it) }

                    musicPlaylists.filter { it.published }
                            .forEach { playlistRepository.addOrReplace(it) }

                    // Notify
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION))
                }
            }.start(context, Playlist::class.java, "playlists")

        } catch (e: Exception) {
            // Exceptions thrown while starting the paged call are logged rather than rethrown,
            // leaving stored data as it was.
            ServiceProvider.get(CrashLoggingService::class.java).logException(e)
        }
    }

    private fun loadPlaylistsWithTracksFromDB(): List<Playlist> {
        val playlistList = ArrayList<Playlist>()
        // Tracks with playlistIds "7", "7" and "9", and only playlist "7" stored, give one
        // Playlist holding two tracks. Track "9" is dropped, and playlists without stored tracks
        // are left out.
        val trackMap = tracks.groupBy { it.playlistId }
        trackMap.forEach {
            val playlist = playlists.firstOrNull{ playlist -> playlist.internalPlaylistId == it.key } ?: return@forEach
            val tracks = bindImagesFromPlaylist(it.value, Playlist.fromMusicPlaylist(playlist))
            playlistList.add(Playlist.fromMusicPlaylist(playlist, tracks))
        }

        return playlistList;
    }

    private fun bindImagesFromPlaylist(tracks: List<MusicTrack>, playlist: Playlist): List<MusicTrack> {
        // Sets the image fields on the existing track objects in place and returns those same
        // objects in a new list.
        return tracks.mapTo(ArrayList(tracks.size)) {
            it.backgroundImage = playlist.playerBackgroundImage?.highest
            it.playerIcoImage = playlist.playerIconImage?.highest

            it
        }
    }

    /**
     * Splits a list of Playlist instances to their counterpart, the MusicPlaylist class, and the nested MusicTracks.
     * For a MusicTrack instance, the playlistId & images (background + icon) are set.
     */
    private fun splitToPlaylistAndTracks(playlists: List<Playlist>): Pair<List<MusicPlaylist>, List<MusicTrack>> {
        val playlistCollection = ArrayList<MusicPlaylist>();
        val tracksCollection = ArrayList<MusicTrack>();

        playlists.forEach {
            playlistCollection.add(MusicPlaylist.fromPlaylist(it))
            it.tracks.forEach { track ->
                track.playlistId = it.id?.toString() ?: it.title
                track.backgroundImage = it.playerBackgroundImage?.highest
                track.playerIcoImage = it.playerIconImage?.highest

                // The nested track objects themselves are mutated and collected, not copies.
                tracksCollection.add(track);
            }
        }

        return playlistCollection to tracksCollection;
    }
}
