/*
 * Feeds the player service with one artist's tracks, looked up by id from the artist data
 * provider. The provider subscription opened in onCreate and closed in onStop triggers a reload
 * and a push of fresh data to the service whenever the provider broadcasts. With autoplay on,
 * every successful reload also issues a play command.
 */
package com.briterio.musicplayer.player.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briterio.base.model.model.MusicTrack;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.provider.ArtistDataProvider;

public class ArtistMusicPlayerServicePresenter extends BaseMusicPlayerServicePresenter
{
    private final boolean mAutoplay;
    private String mArtistId;
    private String mArtistName;
    private Context mContext;
    private MusicTrack[] mData;

    private ArtistDataProvider mDataProvider;

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The reload must come first because notifyDataChanged reads the data back through
            // getData.
            reloadData();
            notifyDataChanged();
        }
    };

    public ArtistMusicPlayerServicePresenter(String artistId, String artistName, boolean autoplay)
    {
        this.mArtistId = artistId;
        this.mArtistName = artistName;
        this.mAutoplay = autoplay;
    }

    @Override
    public void onCreate(Context context)
    {
        super.onCreate(context);
        mContext = context.getApplicationContext();

        mDataProvider = DataProviders.from(mContext).get(ArtistDataProvider.class);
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
        Artist artist = mDataProvider.find(mArtistId);

        MusicTrack[] tracks = artist != null
                ? artist.tracks.toArray(new MusicTrack[artist.tracks.size()])
                : null;

        // A missing artist leaves an empty array rather than null, so callers of getData get an
        // array.
        if (tracks != null)
        {
            mData = tracks;

            if (mAutoplay)
                onPlay();
        }
        else
            mData = new MusicTrack[0];
    }


    public MusicTrack[] getData()
    {
        // An empty result is reloaded on every call, so an artist with no tracks queries the
        // provider each time.
        if (mData == null || mData.length == 0)
            reloadData();

        return mData;
    }

    @Override
    protected String getDataId()
    {
        // Keyed by artist name, not id; the service compares this id to tell whether its data
        // changed.
        return "artist-radio/" + mArtistName;
    }
}
