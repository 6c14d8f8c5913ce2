/*
 * Plays a track by URI through one MediaPlayer and reports start, stop and completion to the
 * listener. create must run before the other calls. It keeps the application context so that error
 * paths can release the player and build a new one. play prepares the source asynchronously, and
 * onPrepared then records the duration and starts playback. dataSource holds the loaded URI, so
 * playing the same URI again does nothing until completion or destroy clears it.
 */
package com.briterio.musicplayer.streaming.impl

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.PowerManager

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.model.model.MusicTrack
import com.briterio.musicplayer.player.core.MusicPlayer
import com.briterio.musicplayer.player.service.MusicPlayerImplEvents

import java.io.IOException

class StreamMusicPlayerImpl : MusicPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private var mPlayer: MediaPlayer? = null
    /**
     * Stays 0 until onPrepared reads a positive duration, and seekTo ignores requests while it is
     * 0.
     */
    private var duration: Int = 0
    private var dataSource: String? = null
    private var mContext: Context? = null
    private var mListener: MusicPlayerImplEvents? = null

    override fun create(context: Context) {
        mContext = context.applicationContext

        mPlayer = MediaPlayer().apply {
            // The partial wake lock keeps the CPU running during playback while the screen is off.
            setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK)
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setOnPreparedListener(this@StreamMusicPlayerImpl)
            setOnCompletionListener(this@StreamMusicPlayerImpl)
        }
    }

    override fun destroy() {
        dataSource = null
        // runCatching swallows any failure from stop or release, and the released player stays in
        // mPlayer until create replaces it.
        mPlayer?.run {
            runCatching {
                stop()
                release()
            }
        }
    }

    /**
     * The track argument is ignored, and the result is the duration of whatever source was last
     * prepared.
     */
    override fun getDuration(track: MusicTrack): Int {
        return duration
	}

    override fun play(track: MusicTrack) {
        // If the same datasource is already loaded, don't stop it
        val oldDataSource = dataSource
        if (oldDataSource != null && oldDataSource == track.track_uri) {
            return
        }

        try {
            // reset returns the player to idle so that setDataSource is allowed; if that throws, a
            // new player is built.
            mPlayer?.reset()
        }
        catch (e: IllegalStateException) {
            destroy()
			mContext?.let { create(it) }
        }

        try {
            duration = 0
            mPlayer?.setDataSource(track.track_uri)
            mPlayer?.prepareAsync()
            // The listener hears about the start before preparation finishes, and onPrepared tells
            // it again once audio begins.
            publishStartPlaying()
            // Set only after setDataSource and prepareAsync succeed, so a failed load can be
            // retried with the same URI.
            dataSource = track.track_uri
        } 
        catch (ioe: IOException) {
			ServiceProvider.get(LoggingService::class.java).log(this, ioe)
        } 
        catch (se: IllegalStateException) {
            destroy()
            // destroy clears dataSource and leaves a released player, so this call's reset throws
            // and builds a new player before loading again.
            play(track)
        }
    }

    override fun onPrepared(mp: MediaPlayer) {
        // Durations that are not positive, such as -1 for a stream with no known length, are
        // stored as 0 and turn off seeking.
        duration = mPlayer?.duration?.takeIf { it > 0 } ?: 0

        mPlayer?.start()
        publishStartPlaying()
    }

    override fun pause() {
        // The listener is told playback stopped even when nothing was playing.
        publishStopPlaying()
        try {
            mPlayer?.let {
                if (it.isPlaying) {
                    it.pause()
                }
            }
        } catch (se: IllegalStateException) {
            destroy()
			mContext?.let { create(it) }
        }
    }

    override fun seekTo(millis: Int) {
        if (duration == 0) {
            return
        }
        mPlayer?.seekTo(millis)
    }

    override fun resume() {
        try {
            mPlayer?.start()
        } catch (se: IllegalStateException) {
            // Saved before destroy clears it, so the new player can reload the same URI; playback
            // starts again only through onPrepared.
            val source = dataSource
            destroy()
			mContext?.let { create(it) }
            try {
                source?.let {
                    duration = 0
                    mPlayer?.setDataSource(it)
                    mPlayer?.prepareAsync()
                    dataSource = it
                }
            } catch (ioe: IOException) {
                ServiceProvider.get(LoggingService::class.java).log(this, ioe)
            }
            return
        }
        publishStartPlaying()
    }

    override fun setVolume(volume: Float) {
        mPlayer?.run {
            runCatching {
                setVolume(volume, volume)
            }
        }
    }

    override fun getProgress(callback: MusicPlayer.OnProgressUpdate) {
        try {
            // Reports 1 when there is no player or when reading the position throws.
            callback.onProgressUpdate(mPlayer?.currentPosition ?: 1)
        } 
        catch (e: Exception) {
            callback.onProgressUpdate(1)
        }
    }

	override fun handleSpecialEvent(string: String) {}
	
    override fun setEventListener(listener: MusicPlayerImplEvents?) {
        mListener = listener
    }

    override fun onCompletion(mp: MediaPlayer) {
        // Cleared so that playing the same track again reloads it and is not skipped.
        dataSource = null
        publishCompletedPlaying()
    }

    private fun publishStartPlaying() {
        mListener?.onStartPlaying()
    }

    private fun publishStopPlaying() {
        mListener?.onStopPlaying()
    }

    private fun publishCompletedPlaying() {
        mListener?.onCompletedPlaying()
    }
}
