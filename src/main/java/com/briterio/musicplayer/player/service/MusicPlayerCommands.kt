/*
 * Builds an explicit intent for MusicPlayerService and hands it to startService, so every command
 * reaches the service's onStartCommand. That includes pause and state requests. The service picks
 * its handler by the intent action. The action and extra constants are the contract both sides
 * read: renaming one only here makes the service ignore the command, or fall back to the extra's
 * default. Commands that carry a list also carry its data id, which the service compares with the
 * id it holds.
 */
package com.briterio.musicplayer.player.service

import android.content.Context
import android.content.Intent

import com.briterio.base.model.model.MusicTrack

import java.io.Serializable

/**
 * Sends commands to the MusicPlayerService. Each command starts the service with an action; the
 * track list travels with its data id so the service can tell whether the list changed.
 */
object MusicPlayerCommands {
    const val ACTION_PLAY = "com.briterio.musicplayer.player.service.PLAY"
    const val ACTION_PAUSE = "com.briterio.musicplayer.player.service.PAUSE"
    const val ACTION_NEXT = "com.briterio.musicplayer.player.service.NEXT"
    const val ACTION_PREV = "com.briterio.musicplayer.player.service.PREV"
    const val ACTION_SEEK = "com.briterio.musicplayer.player.service.SEEK"
    const val ACTION_UPDATE_DATA = "com.briterio.musicplayer.player.service.UPDATE_DATA"
    const val ACTION_BROADCAST_STATE = "com.briterio.musicplayer.player.service.BROADCAST_STATE"
    const val ACTION_LOGOUT_SPOTIFY = "com.briterio.musicplayer.player.service.LOGOUT_SPOTIFY"

    const val EXTRA_DATA = "data"
    const val EXTRA_DATA_ID = "data_id"
    const val EXTRA_POSITION = "position"
    const val EXTRA_SEEK = "seek"

    /**
     * Plays the track at position, or with -1 resumes / starts the current track of that data.
     */
    @JvmStatic
    fun play(context: Context, data: Array<MusicTrack>?, dataId: String?, position: Int) {
        send(context, ACTION_PLAY) {
            putData(data, dataId)
            putExtra(EXTRA_POSITION, position)
        }
    }

    @JvmStatic
    fun prev(context: Context, data: Array<MusicTrack>?, dataId: String?) {
        send(context, ACTION_PREV) { putData(data, dataId) }
    }

    @JvmStatic
    fun next(context: Context, data: Array<MusicTrack>?, dataId: String?) {
        send(context, ACTION_NEXT) { putData(data, dataId) }
    }

    @JvmStatic
    fun pause(context: Context) {
        send(context, ACTION_PAUSE) {}
    }

    /**
     * Seeks the current track, in milliseconds.
     */
    @JvmStatic
    fun seekTo(context: Context, progress: Int) {
        // The service keeps whole seconds in its state, so a seek to 83500 is reported as position
        // 83.
        send(context, ACTION_SEEK) { putExtra(EXTRA_SEEK, progress) }
    }

    @JvmStatic
    fun updateData(context: Context, data: Array<MusicTrack>?, dataId: String?) {
        // The service drops this unless the id equals the one it already holds, so it can refresh
        // the loaded list but never switch to another one.
        send(context, ACTION_UPDATE_DATA) { putData(data, dataId) }
    }

    @JvmStatic
    fun broadcastState(context: Context) {
        // Changes nothing in playback; the current state comes back as a MusicPlayerEvents
        // broadcast.
        send(context, ACTION_BROADCAST_STATE) {}
    }

    @JvmStatic
    fun logoutSpotify(context: Context) {
        send(context, ACTION_LOGOUT_SPOTIFY) {}
    }

    private fun Intent.putData(data: Array<MusicTrack>?, dataId: String?) {
        // A Kotlin array is a Java array and so Serializable. A null list is stored as a null
        // extra, which the service reads as no list, and then it ignores play, next, prev and
        // update.
        putExtra(EXTRA_DATA, data as Serializable?)
        putExtra(EXTRA_DATA_ID, dataId)
    }

    private fun send(context: Context, action: String, extras: Intent.() -> Unit) {
        val intent = Intent(context, MusicPlayerService::class.java)
        intent.action = action
        intent.extras()
        context.startService(intent)
    }
}
