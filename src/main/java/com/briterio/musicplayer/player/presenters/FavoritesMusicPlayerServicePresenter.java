/*
 * Feeds the player service a shuffled list of every track of the user's favorite artists. The list
 * is built from the favorites cursor whenever the cached array is empty. setSelectedTrack finds a
 * track's index in that list and starts playback from there.
 */
package com.briterio.musicplayer.player.presenters;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.model.MusicTrack;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.musicplayer.player.service.MusicPlayerCommands;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class FavoritesMusicPlayerServicePresenter extends BaseMusicPlayerServicePresenter
{
    private MusicTrack[] mData;

    public void reloadData()
    {
        CursorCollection<Artist> cursor = DataProviders.from(getContext()).get(FavoritesDataProvider.class).getFavoriteArtists();

        if (cursor == null || cursor.size() == 0)
        {
            mData = new MusicTrack[0];
        }
        else
        {
            final Gson gson = Api.getGson();
            List<MusicTrack> tracks = new Vector<>();

            for (Artist a : cursor)
            {
                // Each artist is deserialised with the shared Gson before its tracks are read;
                // artists without tracks add nothing.
                a.deserialise(gson);

                if (a.tracks != null)
                {
                    tracks.addAll(a.tracks);
                }
            }

            // The order changes on each reload, so an index found by setSelectedTrack only holds
            // until the next reload.
            Collections.shuffle(tracks);
            mData = tracks.toArray(new MusicTrack[tracks.size()]);
        }

        // The cursor is closed on both paths, including when it is empty.
        if (cursor != null)
        {
            cursor.close();
        }
    }

    @Override
    public MusicTrack[] getData()
    {
        if (mData == null || mData.length == 0)
            reloadData();

        return mData;
    }

    @Override
    protected String getDataId()
    {
        return "favorites";
    }

    public void setSelectedTrack(MusicTrack track)
    {
        int position = -1;
        // Linear search with equals; the first match wins, and a track not in the list plays
        // nothing.
        for (int i = 0; i < mData.length && position == -1; i++)
        {
            if (mData[i].equals(track))
                position = i;
        }

        if (position == -1)
            return;

        MusicPlayerCommands.play(getContext(), getData(), getDataId(), position);
    }

}
