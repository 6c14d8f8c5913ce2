/*
 * Holds the ids of favourite performances and POIs as in-memory string sets. onCreate loads them
 * from a SharedPreferences file named after the child edition, and each change writes the whole
 * set back. Artist favourites are derived: an artist counts as favourited when any of its
 * performances is, and setting an artist sets each of its performances. Each change sends a local
 * broadcast on ACTION_ARTISTS or ACTION_POIS for receivers registered through the subscribe
 * methods. Favourite performances, POIs and artists are returned as cursor-backed collections
 * built from the current sets.
 */
package com.briterio.performers.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.repository.ArtistRepository;
import com.briterio.performers.model.database.repository.PerformanceRepository;
import com.briterio.pois.model.database.entity.Poi;
import com.briterio.pois.model.database.repository.PoiRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class FavoritesDataProvider extends DBDataProvider
{
    public static final String ACTION_SYNC_FAVORITES = "com.briterio.core.syncfavorites";
    /**
     * The two actions differ only by suffix, so artist and POI listeners are notified separately.
     */
    public static final String ACTION_ARTISTS = FavoritesDataProvider.class.getName()+".artist";
    public static final String ACTION_POIS = FavoritesDataProvider.class.getName()+".poi";
    public static final IntentFilter INTENT_FILTER_ARTISTS = new IntentFilter(ACTION_ARTISTS);
    public static final IntentFilter INTENT_FILTER_POIS = new IntentFilter(ACTION_POIS);


    private static final String KEY_PERFORMANCES = "performances";
    private static final String KEY_POIS = "pois";

    /**
     * Ids are held as strings because they are persisted as a string set; int ids are converted
     * with String.valueOf everywhere.
     */
    private Set<String> mFavoritePerformances;
    private Set<String> mFavoritePois;

    @Override
    public void onCreate(Context context)
    {
        super.onCreate(context);

        // The stored sets are copied into new HashSets so they can be changed freely, since a set
        // returned by getStringSet must not be modified.
        mFavoritePerformances = new HashSet<String>(getPrefs(Api.childEdition(getContext())).getStringSet(KEY_PERFORMANCES, new HashSet<String>()));
        mFavoritePois = new HashSet<String>(getPrefs(Api.childEdition(getContext())).getStringSet(KEY_POIS, new HashSet<String>()));

    }

    private ArtistRepository getArtistRepository()
    {
        return (ArtistRepository) getRepository(Artist.class);
    }

    private PerformanceRepository getPerformanceRepository()
    {
        return (PerformanceRepository) getRepository(Performance.class);
    }

    private PoiRepository getPoiRepository()
    {
        return (PoiRepository) getRepository(Poi.class);
    }

    public boolean isFavorited(int performanceId)
    {
        return mFavoritePerformances.contains(String.valueOf(performanceId));
    }
    public boolean isFavoritedPoi(int poiId)
    {
        return mFavoritePois.contains(String.valueOf(poiId));
    }

    /**
     * Adding an id that is already present or removing an absent one changes nothing, but the
     * broadcast and rewrite still happen; the return value is just the favorited argument.
     */
    public boolean setFavorited(int performanceId, boolean favorited)
    {
        if( favorited )
        {
            mFavoritePerformances.add(String.valueOf(performanceId));
        }
        else
        {
            mFavoritePerformances.remove(String.valueOf(performanceId));
        }

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_ARTISTS));

        // The key is removed and then a fresh copy is put, so the stored value is never the live
        // set that later calls mutate.
        getPrefs(Api.childEdition(getContext())).edit().remove(KEY_PERFORMANCES).apply();
        getPrefs(Api.childEdition(getContext())).edit().putStringSet(KEY_PERFORMANCES, new HashSet<String>(mFavoritePerformances)).apply();

        return favorited;
    }

    /**
     * Loads every performance of the artist, closes the cursor, and returns true at the first
     * favourited one; an artist with no performances is never favourited.
     */
    public boolean isFavoritedArtist(int artistId)
    {
        Cursor performancesCursor = getPerformanceRepository().cursorFindPerformancesByArtistId(new String[]{String.valueOf(artistId)});
        Vector<Performance> performances = getPerformanceRepository().getObjectListFromCursor(performancesCursor);
        if (performancesCursor != null) performancesCursor.close();

        for(Performance performance : performances)
        {
            if( isFavorited(performance.id) )
                return true;
        }

        return false;
    }

    /**
     * Goes through setFavorited, so there is one broadcast and one preferences rewrite per
     * performance; with no performances nothing changes, yet favorited is still returned.
     */
    public boolean setFavoritedArtist(int artistId, boolean favorited)
    {
        Cursor performancesCursor = getPerformanceRepository().cursorFindPerformancesByArtistId(new String[]{String.valueOf(artistId)});
        Vector<Performance> performances = getPerformanceRepository().getObjectListFromCursor(performancesCursor);
        if (performancesCursor != null) performancesCursor.close();

        for(Performance performance : performances)
        {
            setFavorited(performance.id, favorited);
        }

        return favorited;
    }

    public boolean setFavoritedPoi(int poiId, boolean favorited)
    {
        if( favorited )
        {
            mFavoritePois.add(String.valueOf(poiId));
        }
        else
        {
            mFavoritePois.remove(String.valueOf(poiId));
        }

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_POIS));

        getPrefs(Api.childEdition(getContext())).edit().remove(KEY_POIS).apply();
        getPrefs(Api.childEdition(getContext())).edit().putStringSet(KEY_POIS, new HashSet<String>(mFavoritePois)).apply();

        return favorited;
    }

    /**
     * Returns the live set, not a copy; changes made through it bypass both persistence and the
     * broadcast.
     */
    public Set<String> getFavorites()
    {
        return mFavoritePerformances;
    }

    /**
     * Reads another edition's file directly, without touching the in-memory sets.
     */
    public Set<String> getEditionFavorites(String edition)
    {
        return getPrefs(edition).getStringSet(KEY_PERFORMANCES, new HashSet<String>());
    }

    public CursorCollection<Performance> getFavoritePerformances()
    {
        String[] favoritesArray = new String[mFavoritePerformances.size()];
        mFavoritePerformances.toArray(favoritesArray);

        Cursor favoritePerformancesCursor = getPerformanceRepository().cursorFindPerformancesById(favoritesArray);
        return new CursorCollection<Performance>(getPerformanceRepository(), favoritePerformancesCursor);
    }

    public CursorCollection<Poi> getFavoritePois()
    {
        String[] poiIdsArray = new String[mFavoritePois.size()];
        mFavoritePois.toArray(poiIdsArray);

        return new CursorCollection<Poi>(getPoiRepository(), getPoiRepository().cursorFindBy(poiIdsArray));
    }

    /**
     * Collects the distinct artist ids of the favourite performances: e.g. favourites 7, 8 and 9,
     * with 7 and 8 by artist "a" and 9 by "b", give ["a", "b"]. Returns null when the repository
     * gives no cursor.
     */
    public CursorCollection<Artist> getFavoriteArtists()
    {
        String[] favoritesArray = new String[mFavoritePerformances.size()];
        mFavoritePerformances.toArray(favoritesArray);

        Cursor favoritePerformancesCursor = getPerformanceRepository().cursorFindPerformancesById(favoritesArray);
        if( favoritePerformancesCursor != null )
        {
            Vector<Performance> favoritePerformances = getPerformanceRepository().getObjectListFromCursor(favoritePerformancesCursor);
            List<String> favoriteArtists = new ArrayList<String>();
            for (Performance performance : favoritePerformances)
            {
                if (!favoriteArtists.contains(performance.artist_id))
                {
                    favoriteArtists.add(performance.artist_id);
                }
            }

            String[] artistsArray = new String[favoriteArtists.size()];
            favoriteArtists.toArray(artistsArray);
            return new CursorCollection<Artist>(getArtistRepository(), getArtistRepository().cursorFindByArtistId(artistsArray));
        }

        return null;
    }

    /**
     * Only performance favourites are cleared; POI favourites stay, and no broadcast is sent.
     */
    public void clearFavorites()
    {
        mFavoritePerformances.clear();
        getPrefs(Api.childEdition(getContext())).edit().remove(KEY_PERFORMANCES).apply();
    }

    /**
     * One preferences file per edition ("allfavorites-" plus the edition), so editions keep
     * separate favourites.
     */
    private SharedPreferences getPrefs(String edition)
    {
        return getContext().getSharedPreferences("allfavorites-"+edition, Context.MODE_PRIVATE);
    }

    public void subscribeOnArtists(BroadcastReceiver receiver){
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER_ARTISTS);
    }
    public void unsubscribeFromArtists(BroadcastReceiver receiver){
        // unregisterReceiver removes the receiver from every filter it was registered with,
        // including the POI one.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public void subscribeOnPois(BroadcastReceiver receiver){
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER_POIS);
    }
    public void unsubscribeFromPois(BroadcastReceiver receiver){
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
}
