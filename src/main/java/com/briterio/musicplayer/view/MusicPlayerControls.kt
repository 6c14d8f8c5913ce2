package com.briterio.musicplayer.view

import com.briterio.base.model.model.MusicTrack

/**
 * The controls a music player presenter drives: the current track, playing or not, duration and
 * progress (both in milliseconds). User actions go back through the EventsListener.
 */
interface MusicPlayerControls {

    interface EventsListener {
        fun onPrev()
        fun onNext()
        fun onPlay()
        fun seekTo(progress: Int)
        fun onPause()
    }

    fun setEventsListener(listener: EventsListener?)

    fun bind(track: MusicTrack)

    fun showPlaying(isPlaying: Boolean)

    fun setDuration(duration: Int)

    fun setProgress(progress: Int)
}
