/*
 * Commands arrive in onStartCommand and go to play, skip or updateData, or straight to the current
 * player. Any incoming list passes through takeData, which decides whether it is the list already
 * loaded. startTrack picks a backend and starts it. The backends answer through the
 * MusicPlayerImplEvents callbacks, which move the state, start or stop the one-second ticker, and
 * put up or remove the foreground notification.
 */
package com.briterio.musicplayer.player.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat

import com.briterio.base.CHANNEL_MEDIA
import com.briterio.base.model.model.MusicTrack
import com.briterio.musicplayer.R
import com.briterio.musicplayer.player.core.MusicPlayer
import com.briterio.musicplayer.player.impl.PreviewMusicPlayerImpl
import com.briterio.musicplayer.streaming.impl.StreamMusicPlayerImpl

/**
 * Started service that owns the players. It keeps the current track list (with its data id), the
 * position in it and the playback state, runs the commands of MusicPlayerCommands and broadcasts
 * the state through MusicPlayerEvents: on request, on every change and each second while playing.
 * Stream tracks play through StreamMusicPlayerImpl, all others through their preview.
 */
class MusicPlayerService : Service(), MusicPlayerImplEvents {

    companion object {
        private const val NOTIFICATION_ID = 4711
        private const val PROGRESS_INTERVAL = 1000L
    }

    private var data: Array<MusicTrack> = arrayOf()
    private var dataId: String? = null
    private var index = 0
    private var state = StreamState.Stopped
    /** Position in seconds */
    private var position = 0

    private var player: MusicPlayer? = null
    private var previewPlayer: MusicPlayer? = null
    private var streamPlayer: MusicPlayer? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each run converts the player's progress from milliseconds to seconds, broadcasts and reposts
     * itself. Broadcasts continue once per second until removeCallbacks runs in onStopPlaying, in
     * onCompletedPlaying at the list end, or in onDestroy.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            player?.getProgress { progress ->
                position = progress / 1000
            }
            broadcastState()
            handler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    private val currentTrack: MusicTrack?
        get() = data.getOrNull(index)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without an action, is ignored. START_NOT_STICKY keeps the system
        // from recreating the service after killing it unless commands are pending.
        val action = intent?.action ?: return START_NOT_STICKY

        when (action) {
            // A missing position extra reads as -1, which is the resume case in play.
            MusicPlayerCommands.ACTION_PLAY -> play(
                readData(intent),
                intent.getStringExtra(MusicPlayerCommands.EXTRA_DATA_ID),
                intent.getIntExtra(MusicPlayerCommands.EXTRA_POSITION, -1)
            )
            MusicPlayerCommands.ACTION_NEXT -> skip(readData(intent), intent.getStringExtra(MusicPlayerCommands.EXTRA_DATA_ID), 1)
            MusicPlayerCommands.ACTION_PREV -> skip(readData(intent), intent.getStringExtra(MusicPlayerCommands.EXTRA_DATA_ID), -1)
            MusicPlayerCommands.ACTION_PAUSE -> player?.pause()
            MusicPlayerCommands.ACTION_SEEK -> {
                val seek = intent.getIntExtra(MusicPlayerCommands.EXTRA_SEEK, 0)
                player?.seekTo(seek)
                // The seek extra is in milliseconds and position in seconds, so 83500 gives 83. It
                // is broadcast right away instead of waiting for the next tick.
                position = seek / 1000
                broadcastState()
            }
            MusicPlayerCommands.ACTION_UPDATE_DATA -> updateData(readData(intent), intent.getStringExtra(MusicPlayerCommands.EXTRA_DATA_ID))
            MusicPlayerCommands.ACTION_BROADCAST_STATE -> broadcastState()
            MusicPlayerCommands.ACTION_LOGOUT_SPOTIFY -> {
                // Only backends already created get the event; before any playback, none exist.
                previewPlayer?.handleSpecialEvent(MusicPlayerCommands.ACTION_LOGOUT_SPOTIFY)
                streamPlayer?.handleSpecialEvent(MusicPlayerCommands.ACTION_LOGOUT_SPOTIFY)
                broadcastState()
            }
        }

        return START_NOT_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(progressTicker)
        previewPlayer?.destroy()
        streamPlayer?.destroy()
        super.onDestroy()
    }

    private fun readData(intent: Intent): Array<MusicTrack>? {
        @Suppress("DEPRECATION")
        val extra = intent.getSerializableExtra(MusicPlayerCommands.EXTRA_DATA) as? Array<*> ?: return null
        // Elements that are not MusicTrack are dropped instead of failing the whole command.
        return extra.filterIsInstance<MusicTrack>().toTypedArray()
    }

    /**
     * Takes over the given list when it belongs to another data id than the current one.
     * Returns whether the list is the one already loaded.
     */
    private fun takeData(tracks: Array<MusicTrack>, id: String?): Boolean {
        // Example: with index 5 and a refreshed list of 3 tracks under the same id, index is
        // clamped to 2 and playback state stays. With the same id but nothing loaded yet, the list
        // counts as new. Callers pass non-empty lists, since for size 0 the range 0..-1 makes
        // coerceIn throw.
        if (id == dataId && data.isNotEmpty()) {
            data = tracks
            index = index.coerceIn(0, tracks.size - 1)
            return true
        }
        data = tracks
        dataId = id
        index = 0
        position = 0
        return false
    }

    private fun play(tracks: Array<MusicTrack>?, id: String?, pos: Int) {
        if (tracks == null || tracks.isEmpty()) return

        val sameData = takeData(tracks, id)

        when {
            pos >= 0 -> {
                // A position past the end plays the last track: 10 with 4 tracks gives index 3.
                index = pos.coerceIn(0, data.size - 1)
                startTrack()
            }
            // With pos -1 on the loaded list, a paused player resumes, and a playing or buffering
            // one only re-broadcasts. Otherwise (stopped, or a new list at index 0) the current
            // track starts.
            sameData && state == StreamState.Paused -> player?.resume()
            sameData && (state == StreamState.Playing || state == StreamState.Buffering) -> broadcastState()
            else -> startTrack()
        }
    }

    private fun skip(tracks: Array<MusicTrack>?, id: String?, step: Int) {
        if (tracks == null || tracks.isEmpty()) return

        // A new id first resets index to 0, so next on a new list plays its second track and prev
        // plays its last. For prev at 0 with 4 tracks: (0 - 1 + 4) % 4 = 3.
        takeData(tracks, id)
        // Both directions wrap around the list.
        index = (index + step + data.size) % data.size
        startTrack()
    }

    private fun updateData(tracks: Array<MusicTrack>?, id: String?) {
        // Another list's data never replaces the one loaded in the service.
        if (tracks == null || tracks.isEmpty() || id != dataId) return
        // The id matches here, so takeData only swaps the list and clamps the index; playback is
        // not touched.
        takeData(tracks, id)
    }

    private fun startTrack() {
        val track = currentTrack ?: return
        val next = playerFor(track)

        if (player != null && player !== next) {
            // Silences the other backend without reporting a stop for the new track.
            player?.setEventListener(null)
            player?.pause()
            // Reattached because both backends report to this service, and the old one may be used
            // again later.
            player?.setEventListener(this)
        }
        player = next

        // Buffering goes out at position 0 before play starts; onStartPlaying later switches to
        // Playing.
        position = 0
        state = StreamState.Buffering
        broadcastState()

        next.play(track)
    }

    private fun playerFor(track: MusicTrack): MusicPlayer {
        return if (MusicTrack.STREAMING_SERVICE_STREAM == track.streaming_service) {
            // Each backend is built on first use and kept until onDestroy; create registers this
            // service as its listener.
            streamPlayer ?: StreamMusicPlayerImpl().also { create(it) ; streamPlayer = it }
        } else {
            previewPlayer ?: PreviewMusicPlayerImpl().also { create(it); previewPlayer = it }
        }
    }

    private fun create(musicPlayer: MusicPlayer) {
        musicPlayer.create(this)
        musicPlayer.setEventListener(this)
    }

    override fun onStartPlaying() {
        state = StreamState.Playing
        // Removing first keeps a single ticker chain when a backend reports a start again, as
        // after a resume. The first run broadcasts immediately.
        handler.removeCallbacks(progressTicker)
        handler.post(progressTicker)
        showNotification()
    }

    override fun onStopPlaying() {
        state = StreamState.Paused
        handler.removeCallbacks(progressTicker)
        stopForeground(true)
        broadcastState()
    }

    override fun onCompletedPlaying() {
        // Unlike skip, the end of the list does not wrap: with 3 tracks, finishing index 2 stops
        // playback and resets position to 0.
        if (index < data.size - 1) {
            index++
            startTrack()
        } else {
            state = StreamState.Stopped
            position = 0
            handler.removeCallbacks(progressTicker)
            stopForeground(true)
            broadcastState()
        }
    }

    private fun broadcastState() {
        MusicPlayerEvents.broadcast(this, PlayerState(state, dataId ?: "", position, currentTrack))
    }

    private fun showNotification() {
        val track = currentTrack ?: return
        val notification = NotificationCompat.Builder(this, CHANNEL_MEDIA)
            .setSmallIcon(R.drawable.ico_stat_notify)
            .setContentTitle(track.title)
            .setContentText(track.artist_name)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
    }
}
