package com.briterio.musicplayer.player.service

/**
 * Playback state reported by the music player service. Sent by name inside PlayerState.
 */
enum class StreamState {
    Stopped,
    Buffering,
    Playing,
    Paused
}
