package com.briterio.musicplayer.player.service;

/**
 * Events a MusicPlayer implementation reports back to the service that owns it.
 */
public interface MusicPlayerImplEvents
{
    void onStartPlaying();

    void onStopPlaying();

    void onCompletedPlaying();
}
