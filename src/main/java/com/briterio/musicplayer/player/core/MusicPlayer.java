/*
 * Playback contract that takes a context in create and ends with destroy, with play, pause,
 * resume, seek and volume calls in between. Progress is handed to an OnProgressUpdate callback
 * rather than returned, and state changes go to a MusicPlayerImplEvents listener.
 */
package com.briterio.musicplayer.player.core;

import android.content.Context;

import com.briterio.base.model.model.MusicTrack;
import com.briterio.musicplayer.player.service.MusicPlayerImplEvents;

public interface MusicPlayer {

    public interface OnProgressUpdate {
        void onProgressUpdate(int progress);
    }

    void create(Context context);

    void play(MusicTrack musicTrack);

    void handleSpecialEvent(String event);

    void pause();

    void seekTo(int seek);

    void resume();

    void setVolume(float volume);

    void getProgress(OnProgressUpdate onProgressUpdate);

    void setEventListener(MusicPlayerImplEvents eventHandler);

    void destroy();

    int getDuration(MusicTrack musicTrack);
}
