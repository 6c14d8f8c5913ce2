/*
 * Presents a single streaming playlist to the player service as a one-track list and keeps that
 * track's subtitle in step with the stream's now-playing text. setPlaylistId picks the playlist,
 * and reloadData copies its fields from the playlist data provider into metaMusicTrack through
 * updateMetadata. A timer started in onCreate polls ICY metadata every 30 seconds on its own
 * thread and stores titles in a process-wide cache keyed by stream URL. The main thread then feeds
 * the cached title back into updateMetadata, which notifies listeners only when the resulting
 * track differs. onStop cancels the timer and the provider subscription.
 */
package com.briterio.musicplayer.streaming.presenters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.briterio.base.model.model.MusicPlaylist
import com.briterio.base.model.model.MusicTrack
import com.briterio.base.model.provider.DataProviders
import com.briterio.musicplayer.player.presenters.BaseMusicPlayerServicePresenter
import com.briterio.musicplayer.streaming.model.IcyStreamMeta
import com.briterio.playlist.model.provider.PlaylistDataProvider
import java.net.URL
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@Suppress("MemberVisibilityCanBePrivate")

class MusicStreamPlayerServicePresenter : BaseMusicPlayerServicePresenter() {

    companion object {
        private const val TRACK_EMPTY_PLACEHOLDER = ""

        private const val META_REFRESH_DELAY = 1_000L
        private const val META_REFRESH_PERIOD = 30_000L

        // caching of song titles
        private val savedTitlesCollection = Collections.synchronizedMap(mutableMapOf<String, String?>())
        /**
         * Being in the companion, the cache is shared by every presenter instance; the
         * synchronized map is written from timer threads and read on the main thread. A null URL
         * is ignored, and a null title is stored as an explicit no-title entry.
         */
        private fun saveTitle(streamUrl: String?, title: String?) {
            if (streamUrl != null) savedTitlesCollection[streamUrl] = title
        }

        /**
         * Returns null for a null URL, an unknown URL, or a URL whose last fetch failed or found
         * no title.
         */
        private fun findTitle(streamUrl: String?) =
            if (streamUrl == null) null else savedTitlesCollection[streamUrl]
    }

    /**
     * The playlist's own subtitle, used by updateMetadata when no cached stream title is passed
     * in.
     */
    @Volatile
    private var metaSubtitleOriginal: String? = null
    private var metaMusicTrack: MusicTrack? = null
    /**
     * Empty until setPlaylistId is called; it also forms getDataId.
     */
    private var playlistId = TRACK_EMPTY_PLACEHOLDER

    private var timer: Timer? = null

    /**
     * Looked up again on each access and null while context is null, so subscribe and unsubscribe
     * are skipped without a context.
     */
    private val mDataProvider: PlaylistDataProvider?
        get() = context?.let { DataProviders.from(it)?.get(PlaylistDataProvider::class.java) }

    /**
     * Runs when the provider broadcasts a change, so edited playlist titles or images reach the
     * track.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadData()
            notifyDataChanged()
        }
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)

        mDataProvider?.subscribe(mReceiver)

        scheduleMetadataFetch()
    }

    override fun onStop() {
        mDataProvider?.unsubscribe(mReceiver)
        unScheduleMetadataFetch()
        super.onStop()
    }

    override fun getDataId(): String
        = "stream/$playlistId"

    override fun getData(): Array<MusicTrack>
        {

            // load data if needed
            if (metaMusicTrack == null) {
                // Loads lazily on first request; if no playlist matches playlistId the result
                // stays an empty array.
                reloadData()
            }

            return metaMusicTrack?.let { arrayOf(it) } ?: arrayOf()
        }

    fun reloadData() {
        val playlist = currentPlaylist ?: return

        // Stored before updateMetadata so its subtitle fallback uses this playlist's subtitle.
        metaSubtitleOriginal = playlist.subtitle

        // A cached now-playing title wins over the playlist subtitle, so a reload does not hide
        // the last fetched song.
        updateMetadata(
            streamingUri = playlist.playlistUri,
            playlistId = playlist.id,
            title = playlist.title,
            subtitle = findTitle(playlist.playlistUri) ?: playlist.subtitle,
            backgroundImageUrl = playlist.pl_bg_img_720,
            playerIconUrl = playlist.pl_ico_img_75
        )
    }

    val currentPlaylist: MusicPlaylist?
        get() = mDataProvider?.searchPlaylistById(playlistId)

    /**
     * Used for player itself, to indicate which media it needs to load
     */
    fun setPlaylistId(playlistId: String) {

        // reset track information upon user request to play media with a **different** ID
        if (this.playlistId != playlistId) {
            // Clearing it keeps updateMetadata from falling back to the previous playlist's title
            // and images.
            this.metaMusicTrack = null
        }

        // remember the new ID
        this.playlistId = playlistId

        // load data for the new playlist
        reloadData()

        // notify listeners to load remaining data
        notifyDataChanged()
    }

    /**
     * Synchronized because it is reached from several callers; JvmOverloads gives Java callers the
     * shorter parameter lists.
     */
    @Synchronized
    @JvmOverloads
    fun updateMetadata(
        streamingUri: String?,
        playlistId: String? = null,
        title: String? = null,
        subtitle: String? = null,
        backgroundImageUrl: String? = null,
        playerIconUrl: String? = null
    ) {
        streamingUri ?: return

        // Each null argument falls back to the current track's value; e.g. the timer passes only
        // the URI and subtitle, so id, title and images are kept, while a null subtitle falls back
        // to the playlist subtitle rather than the old track's.
        val metaTrack = MusicTrack.fromStreamMetadata(
            playlistId ?: metaMusicTrack?.playlistId, // passed ID or fallback to stored one
            streamingUri,
            title ?: metaMusicTrack?.title ?: TRACK_EMPTY_PLACEHOLDER,
            subtitle ?: metaSubtitleOriginal ?: TRACK_EMPTY_PLACEHOLDER,
            backgroundImageUrl ?: metaMusicTrack?.backgroundImage,
            playerIconUrl ?: metaMusicTrack?.playerIcoImage
        )

        // notify and update (will take care if the data changed)
        if (metaTrack != metaMusicTrack) {
            metaMusicTrack = metaTrack
            notifyDataChanged()
        }
    }

    private fun scheduleMetadataFetch() {

        // stop if we're already in progress
        unScheduleMetadataFetch()

        // First run after 1 s, then every 30 s; each run does nothing until a track with a URI
        // exists.
        timer = Timer().apply {
            schedule(object : TimerTask() {
                // fetchMetadata blocks this timer thread on network I/O; the Observable only
                // carries the follow-up to the main thread, where the completion callback, the
                // third argument, runs updateMetadata.
                override fun run() {
                    val streamUrl = metaMusicTrack?.track_uri ?: return

                    // fetch data from server on the timer thread
                    fetchMetadata(streamUrl)

                    // notify and process on the UI thread
                    Observable.just(Unit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({}, {}) {

                            // use the cached title as subtitle if any new title is available - fire event if needed
                            updateMetadata(streamUrl, subtitle = findTitle(streamUrl))
                        }
                }
            }, META_REFRESH_DELAY, META_REFRESH_PERIOD)
        }
    }

    /**
     * Cancelling discards future runs; a run already executing still finishes and may still post
     * its main-thread update.
     */
    private fun unScheduleMetadataFetch() {
        timer?.cancel()
        timer = null
    }

    private fun fetchMetadata(streamUrl: String) {
        try {

            // initialize icy fetcher
            val meta = IcyStreamMeta().apply { streamURL = URL(streamUrl) }
            // fetch
            meta.refreshMeta()

            // A null or empty artist-and-title is stored as null so the subtitle falls back to the
            // playlist subtitle.
            saveTitle(
                streamUrl = streamUrl,
                title = meta.artistAndTitle.takeUnless { it.isNullOrEmpty() }
            )

        } catch (e: Exception) {
            // Any failure, such as a malformed URL or an I/O error, also clears the cached title
            // so a stale song is not shown.
            saveTitle(
                streamUrl = streamUrl,
                title = null
            )
            // An exception without a message logs an empty string.
            Log.e("MusicStreamPlayer", e.message ?: "")
        }
    }

}
