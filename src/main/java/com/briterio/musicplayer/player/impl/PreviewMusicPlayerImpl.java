/*
 * Plays a track's preview source through a single Android MediaPlayer, preparing it asynchronously
 * and starting playback once it is prepared. create must run first, since every other call uses
 * the player it builds, and destroy stops and releases that player. When play, pause or resume hit
 * an IllegalStateException, they throw the player away and build a new one from the saved
 * application context; resume then replays the last track. Start, stop and completion are
 * forwarded to the optional event listener.
 */
package com.briterio.musicplayer.player.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import com.briterio.base.model.model.MusicTrack;
import com.briterio.musicplayer.player.core.MusicPlayer;
import com.briterio.musicplayer.player.service.MusicPlayerImplEvents;

import java.io.IOException;

public class PreviewMusicPlayerImpl implements MusicPlayer,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener
{
    private MediaPlayer mPlayer;
    private MusicPlayerImplEvents mListener;
    private Context mContext;
    private MusicTrack mTrack;

    public void create(Context context)
    {
        // Keeps the application context, which outlives any screen and is reused whenever a failed
        // player is rebuilt.
        this.mContext = context.getApplicationContext();
        mPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running while audio plays with the screen off.
        mPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
    }

    public void destroy()
    {
        try
        {
            // release runs even if stop throws, for example when the player was never started, and
            // any error from either call is dropped.
            try
            {
                mPlayer.stop();
            }
            finally
            {
                mPlayer.release();
            }
        }
        catch (Exception e)
        {
            // Fail silently
        }
    }

    public void play(MusicTrack music)
    {
        mTrack = music;
        try
        {
            // reset returns the player to idle so a new data source can be set; if the player
            // refuses, it is rebuilt instead.
            mPlayer.reset();
        }
        catch (IllegalStateException e)
        {
            destroy();
            create(mContext);
        }

        try
        {
            mPlayer.setDataSource(music.preview);
            // Preparation does not block the caller; playback starts in onPrepared once it
            // finishes.
            mPlayer.prepareAsync();
        }
        catch (IOException e)
        {
            ServiceProvider.get(LoggingService.class).log(this, e);
        }
        catch (IllegalStateException e)
        {
            destroy();
            play(music);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        mPlayer.start();
        publishStartPlaying();
    }

    public void pause()
    {
        // The stop event is published before pausing, even when the player was not playing.
        publishStopPlaying();
        try
        {
            if (mPlayer.isPlaying())
                mPlayer.pause();
        }
        catch (IllegalStateException e)
        {
            destroy();
            create(mContext);
        }
    }

    public void seekTo(int to)
    {
        mPlayer.seekTo(to);
    }

    public void resume()
    {
        try
        {
            mPlayer.start();
        }
        catch (IllegalStateException e)
        {
            destroy();
            create(mContext);
            // The fresh player has no track yet: the last one is prepared again and starts in
            // onPrepared.
            if (mTrack != null)
                play(mTrack);
            return;
        }
        // Reached only when start succeeded; the rebuild path publishes through onPrepared
        // instead.
        publishStartPlaying();
    }

    @Override
    public void setVolume(float v)
    {
        try
        {
            mPlayer.setVolume(v, v);
        }
        catch (IllegalStateException e)
        {

        }
    }

    @Override
    public void getProgress(OnProgressUpdate onProgressUpdate)
    {
        try
        {
            // The position is in milliseconds, and any failure reports 0 so the callback is always
            // invoked.
            onProgressUpdate.onProgressUpdate(mPlayer.getCurrentPosition());
        }
        catch (Exception e)
        {
            onProgressUpdate.onProgressUpdate(0);
        }
    }

    public void setEventListener(MusicPlayerImplEvents listener)
    {
        this.mListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        publishCompletedPlaying();
    }

    private void publishStartPlaying()
    {
        if (mListener != null)
            mListener.onStartPlaying();
    }

    private void publishStopPlaying()
    {
        if (mListener != null)
            mListener.onStopPlaying();
    }

    private void publishCompletedPlaying()
    {
        if (mListener != null)
            mListener.onCompletedPlaying();
    }

    public int getDuration(MusicTrack music)
    {
        // Every track reports a fixed 30000 ms, whatever the argument.
        return 30000;
    }

    @Override
    public void handleSpecialEvent(String s) {

    }
}
