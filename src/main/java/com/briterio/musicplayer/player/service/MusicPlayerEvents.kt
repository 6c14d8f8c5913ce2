/*
 * Carries the player state over a LocalBroadcastManager channel that stays within this process.
 * The service calls broadcast, and receivers registered through subscribe read the state back with
 * getPlayerState.
 */
package com.briterio.musicplayer.player.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * State broadcasts of the music player service, sent within the app.
 */
object MusicPlayerEvents {
    const val ACTION_STATE = "com.briterio.musicplayer.player.service.STATE"
    const val EXTRA_STATE = "state"

    /**
     * The state carried by a state broadcast, or null for any other intent.
     */
    @JvmStatic
    fun getPlayerState(intent: Intent?): PlayerState? {
        if (intent == null || intent.action != ACTION_STATE) return null
        return intent.getParcelableExtra(EXTRA_STATE)
    }

    @JvmStatic
    fun subscribe(context: Context, receiver: BroadcastReceiver) {
        // The filter lets only the state action through to this receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(ACTION_STATE))
    }

    @JvmStatic
    fun unsubscribe(context: Context, receiver: BroadcastReceiver) {
        // Needs the same receiver instance that was passed to subscribe.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    @JvmStatic
    fun broadcast(context: Context, state: PlayerState) {
        val intent = Intent(ACTION_STATE).putExtra(EXTRA_STATE, state)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
