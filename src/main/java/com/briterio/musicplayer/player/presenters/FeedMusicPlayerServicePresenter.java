/*
 * Feeds the player service with either the featured tracks or a chosen playlist's tracks from the
 * playlist data provider, depending on whether playlistId is null. A provider subscription, open
 * from onCreate to onStop, reloads and republishes the data on each broadcast. setPlaylistId
 * switches playlists and maps a featured playlist back to the null id; setSelectedTrack starts
 * playback at a given track's index.
 */
package com.briterio.musicplayer.player.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briterio.base.model.model.MusicPlaylist;
import com.briterio.base.model.model.MusicTrack;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.musicplayer.player.service.MusicPlayerCommands;
import com.briterio.playlist.model.provider.PlaylistDataProvider;

public class FeedMusicPlayerServicePresenter extends BaseMusicPlayerServicePresenter
{
    public String playlistId;
    private MusicTrack[] mData;

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            reloadData();
            notifyDataChanged();
        }
    };
    private PlaylistDataProvider mDataProvider;

    @Override
    public void onCreate(Context context)
    {
        super.onCreate(context);

        mDataProvider = DataProviders.from(context).get(PlaylistDataProvider.class);
        mDataProvider.subscribe(mReceiver);
    }

    @Override
    public void onStop()
    {
        mDataProvider.unsubscribe(mReceiver);
        super.onStop();
    }

    public void reloadData()
    {
        if (playlistId == null)
        {
            // A null id means the featured list.
            mData = mDataProvider.getFeaturedTracks();
        }
        else
        {
            mData = mDataProvider.getTracksForPlaylist(playlistId);
        }
    }


    public MusicTrack[] getData()
    {
        // Reloads whenever the array is null or empty.
        if (mData == null || mData.length == 0)
            reloadData();

        return mData;
    }

    @Override
    protected String getDataId()
    {
        // Featured data uses "radio" and a playlist uses "radio/" plus its id, so the service sees
        // a playlist switch as new data.
        if (playlistId != null)
        {
            return "radio/" + playlistId;
        }
        else
        {
            return "radio";
        }
    }

    public void setSelectedTrack(MusicTrack track)
    {
        int position = -1;
        for (int i = 0; i < mData.length && position == -1; i++)
        {
            if (mData[i].equals(track))
                position = i;
        }

        if (position == -1)
            return;

        MusicPlayerCommands.play(getContext(), getData(), getDataId(), position);
    }

    public MusicPlaylist getCurrentPlaylist()
    {
        // Null until onCreate has set the provider.
        if (mDataProvider == null)
            return null;

        if (playlistId != null)
            return mDataProvider.searchPlaylistById(playlistId);
        else
            return mDataProvider.getFeaturedPlaylist();
    }

    public void setPlaylistId(String id)
    {
        // Compares references, not text: an equal id held in a different String object still
        // reloads, and a null current id always goes through.
        if (this.playlistId != null && this.playlistId == id)
            return;

        this.playlistId = id;

        // Force recheck
        if (mDataProvider != null)
        {
            MusicPlaylist current = getCurrentPlaylist();

            // A featured playlist is stored as null, so it shares the "radio" id and featured
            // track list with the default.
            if (current != null && current.getFeatured())
                playlistId = null;

            reloadData();
            notifyDataChanged();
        }
    }
}
