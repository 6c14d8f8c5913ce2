/*
 * Bridges a MusicPlayerControls view and the background player service. View button events become
 * MusicPlayerCommands broadcasts that carry the subclass's track array and data id, and player
 * state broadcasts come back through a receiver and update the view only when their data id
 * matches. onCreate subscribes to state events and onStop unsubscribes. Attaching a view starts
 * the service, shows the first track with a placeholder duration and asks for the current state;
 * mTookData keeps that first-track display from repeating.
 */
package com.briterio.musicplayer.player.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.briterio.base.CoreApp;
import com.briterio.base.IModule;
import com.briterio.base.model.model.MusicTrack;
import com.briterio.musicplayer.model.Presenter;
import com.briterio.musicplayer.player.service.MusicPlayerCommands;
import com.briterio.musicplayer.player.service.MusicPlayerEvents;
import com.briterio.musicplayer.player.service.MusicPlayerService;
import com.briterio.musicplayer.player.service.PlayerState;
import com.briterio.musicplayer.player.service.StreamState;
import com.briterio.musicplayer.view.MusicPlayerControls;

/**
 * This presenter is used to handle the communication between the Music Player Service and the
 * Player Control View.
 * <p/>
 * Implement {@link #getData()} and {@link #getDataId()} that will "feed" the Music Player Service with data
 * The {@link #getDataId()} will allow the Music Player Service to check wether the data has actually
 * changed or remained the same
 */
abstract public class BaseMusicPlayerServicePresenter extends Presenter<MusicPlayerControls> implements MusicPlayerControls.EventsListener
{

    private Context mContext;
    private DataUpdatedListener mDataUpdatedListener;
    /**
     * Set once a track is bound to the view; after that, takeData skips the initial display except
     * for single-stream data.
     */
    private boolean mTookData = false;

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            intent.getAction();

            // Intents without a player state are ignored.
            PlayerState state = MusicPlayerEvents.getPlayerState(intent);
            if(state != null)
            {
                onPlayerStateUpdate(state);
            }
        }
    };

    @Override
    public void onCreate(Context context)
    {
        super.onCreate(context);
        mContext = context.getApplicationContext();
        // Reset so that a recreated presenter shows the initial track again.
        mTookData = false;
        MusicPlayerEvents.subscribe(mContext, mReceiver);
    }

    public Context getContext()
    {
        return mContext;
    }

    public void setDataUpdatedListener(DataUpdatedListener l)
    {
        this.mDataUpdatedListener = l;
    }

    @Override
    public void onTakeView(MusicPlayerControls mp)
    {
        super.onTakeView(mp);

        // Setup runs only while a view is attached.
        if (getView() != null)
        {
            getView().setEventsListener(this);
            takeData(getData());

            // The service is started each time a view attaches; on Android, starting an already
            // running service just delivers the start again.
            Intent service = new Intent(mContext, MusicPlayerService.class);
            mContext.startService(service);

            MusicPlayerCommands.broadcastState(mContext);
        }
    }

    protected boolean shouldHandleDataId(String dataId)
    {
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(getDataId(), dataId);
    }

    public void notifyDataChanged()
    {
        // The same array is shown locally, sent to the service together with its id, and passed to
        // the listener.
        MusicTrack[] data = getData();
        takeData(data);
        MusicPlayerCommands.updateData(mContext, data, getDataId());
        MusicPlayerCommands.broadcastState(mContext);

        if(mDataUpdatedListener != null)
            mDataUpdatedListener.onDataUpdated(data);
    }

    private void takeData(MusicTrack[] data)
    {
        // True only for a single track whose streaming_service is "stream".
        boolean onlyHls = data != null && data.length == 1 && data[0].streaming_service.equals("stream");

        // Runs on the first non-empty data and again on every single-stream update.
        if ((!mTookData || onlyHls) && data != null && data.length != 0)
        {
            // The default shown duration is 30000 ms, the same value
            // PreviewMusicPlayerImpl.getDuration returns; logged-in premium users get the first
            // track's real duration instead.
            int durationHack = 30000;

            IModule module = CoreApp.from(mContext).getModuleFeature("com.briterio.musicplayer", IModule.class);

            if (module != null)
            {
                Boolean logged = (Boolean) module.getData(getContext(), "musicloginstatus");
                Boolean premium = (Boolean) module.getData(getContext(), "musicpremiumstatus");

                // Both flags must be non-null and true; a missing module or flag keeps the 30000
                // ms default.
                if (logged != null && logged && premium != null && premium)
                {
                    durationHack = data[0].duration;
                }
            }

            // Only override duration if we are not in full stream mode
            if (!onlyHls)
            {
                publishProgress(0, durationHack);
            }

            publishState(false);
            publishCurrentTrack(data[0]);

            if(mDataUpdatedListener != null)
                mDataUpdatedListener.onDataUpdated(data);
        }
    }

    abstract protected MusicTrack[] getData();

    abstract protected String getDataId();

    @Override
    public void onStop()
    {
        // Unsubscribing first means no state broadcast arrives while the view is being detached
        // below.
        MusicPlayerEvents.unsubscribe(mContext, mReceiver);

        super.onStop();
        onTakeView(null);
    }

    @Override
    public void onPrev()
    {
        MusicPlayerCommands.prev(mContext, getData(), getDataId());
    }

    @Override
    public void onNext()
    {
        MusicPlayerCommands.next(mContext, getData(), getDataId());
    }

    @Override
    public void onPlay()
    {
        // -1 is passed where no particular index is chosen; the selection presenters pass a real
        // index instead.
        MusicPlayerCommands.play(mContext, getData(), getDataId(), -1);
    }

    @Override
    public void seekTo(int progress)
    {
        MusicPlayerCommands.seekTo(mContext, progress);
    }

    @Override
    public void onPause()
    {
        MusicPlayerCommands.pause(mContext);
    }

    private void onPlayerStateUpdate(PlayerState state)
    {
        if (shouldHandleDataId(state.getDataId()))
        {
            // Any state other than Playing is shown as paused.
            boolean isPlaying = state.getState() == StreamState.Playing;

            publishState(isPlaying);

            MusicTrack currentTrack = state.getTrack();

            if (currentTrack != null)
            {
                publishCurrentTrack(currentTrack);
                // The position is scaled by 1000 before reaching the view, so 12 becomes 12000,
                // while the track duration is passed unscaled.
                publishProgress(state.getCurrentPosition() * 1000, currentTrack.duration);
            }
        }
    }

    public void publishCurrentTrack(MusicTrack currentTrack)
    {
        if (getView() == null || currentTrack == null) return;
        getView().bind(currentTrack);
        // Only a bind that reaches a view marks the data as taken.
        mTookData = true;
    }

    public void publishState(boolean isPlaying)
    {
        if (getView() == null) return;
        getView().showPlaying(isPlaying);
    }

    public void publishProgress(int currentPosition, int totalDuration)
    {
        if (getView() == null) return;
        // The duration is set before the progress, so the view already has the new total when the
        // progress arrives.
        getView().setDuration(totalDuration);
        getView().setProgress(currentPosition);
    }

    public static interface DataUpdatedListener
    {
        public void onDataUpdated(MusicTrack[] data);
    }
}
