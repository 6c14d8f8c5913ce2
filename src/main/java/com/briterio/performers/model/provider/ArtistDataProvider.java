/*
 * Keeps the local artist and performance tables in step with the paged artist API, and serves list
 * and cursor-backed queries over those tables. sync reads the festival, edition and child edition,
 * then a PagedCall fetches pages of 50 artists. Each received artist either removes itself and its
 * performances, or is stored along with its filtered performances and tracks. When paging
 * completes, a local broadcast on ACTION reaches receivers registered through subscribe. onCreate
 * must run first, since it sets the context used by every repository lookup and the service that
 * sync calls.
 */
package com.briterio.performers.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.selrania.android.collections.collections.observable.CursorCollection;
import co.selrania.android.orm.query.filter.AndFilter;
import co.selrania.android.orm.query.filter.EqualsFilter;
import co.selrania.android.orm.query.filter.IFilter;
import co.selrania.android.orm.util.Order;
import co.selrania.android.orm.util.OrderBy;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.database.DatabaseUtils;
import com.briterio.base.model.model.MusicTrack;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.model.api.ArtistService;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.repository.ArtistRepository;
import com.briterio.performers.model.database.repository.PerformanceRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import retrofit.RetrofitError;

public class ArtistDataProvider extends DBDataProvider
{
    /**
     * The class name is both the action sent from onCompleted and the filter used by subscribe, so
     * senders and receivers always match.
     */
    public static final String ACTION = ArtistDataProvider.class.getName();
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    /**
     * Set only in onCreate, so sync needs onCreate to have run before any page is requested.
     */
    private ArtistService mArtistService;
    @Override
    public void onCreate(Context context)
    {
        super.onCreate(context);
        mArtistService = Api.get(getContext()).create(ArtistService.class);
    }

    private ArtistRepository getArtistRepository()
    {
        return (ArtistRepository) getRepository(Artist.class);
    }
    private PerformanceRepository getPerformanceRepository()
    {
        return (PerformanceRepository) getRepository(Performance.class);
    }

    public void sync()
    {
        // These are read once and captured by the anonymous call, so every page of one sync asks
        // for the same festival and edition.
        final String festival = Api.festival(getContext());
        final String edition = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        new PagedCall<Artist>()
        {
            @Override
            protected ApiResult<Artist> onCall(int currentPage)
            {
                // Page size is 50; page 1 sends no page parameter (null) and later pages send
                // their number, e.g. page 3 sends 3.
                return mArtistService.getArtists(festival, edition, childEdition, 50, currentPage == 1 ? null : currentPage);

            }

            // Returns isDateBeforeModifiedDate for the artist's deletion date when one is set,
            // otherwise for its modification date, checked against the timestamp that PagedCall
            // supplies.
            @Override
            protected boolean onReceivedObject(Artist artist, Calendar timestampCalendar)
            {
                //If an artist is not published, treat it as deleted

                if (!TextUtils.isEmpty(artist.deleted_at) || artist.published == Boolean.FALSE)
                {
                    // An artist dropped only for being unpublished has no deletion date, so
                    // nothing is announced for it.
                    if (!TextUtils.isEmpty(artist.deleted_at)) {
                        announceModificationDate(artist.deleted_at);
                    }
                    getArtistRepository().deleteById(artist.getId());
                    // Performances are removed by artist id too, so none are left pointing at an
                    // artist that is gone.
                    getPerformanceRepository().deleteByArtistId(artist.getId());
                }
                else
                {
                    announceModificationDate(artist.modified_at);
                    // A nested performance is stored only if it is undeleted, published and not a
                    // placeholder, with artist_id taken from the enclosing artist; any other
                    // performance is deleted by its own id.
                    if( artist.performances != null) {
                        for (Performance performance : artist.performances) {
                            if (TextUtils.isEmpty(performance.deleted_at) && performance.published && !performance.is_placeholder) {
                                performance.artist_id = artist.getId();
                                getPerformanceRepository().addOrUpdate(performance);
                            } else {
                                getPerformanceRepository().deleteById(performance.getId());
                            }
                            // Any single performance with show_in_intake false clears the artist's
                            // flag, whether or not that performance was kept.
                            if (!performance.show_in_intake)
                            {
                                artist.show_in_intake = false;
                            }
                        }
                    }
                    // Only tracks for which isComplete is true are kept; the list is serialised
                    // even when empty, so tracks_json becomes "[]" rather than null.
                    List<MusicTrack> mTracks = new Vector<MusicTrack>();
                    if (artist.tracks != null) {
                        for (MusicTrack track : artist.tracks) {
                            if (track.isComplete()) {
                                mTracks.add(track);
                            }
                        }
                    }

                    // Newlines are stripped from the website and it is trimmed; each kept track
                    // gets the artist's streaming ids, and without links the tracks keep the ids
                    // they arrived with.
                    if (artist.links != null){
                        if( artist.links.website != null){
                            artist.links.website = artist.links.website.replace("\n", "").trim();
                        }

                        for(MusicTrack track : mTracks)
                        {
                            track.artist_spotify_id = artist.links.spotifyArtistId;
                            track.artist_deezer_id = artist.links.deezerArtistId;
                        }
                    }

                    // Tracks are stored as JSON on the artist row; find later calls deserialise
                    // with the same Gson.
                    artist.tracks_json = Api.getGson().toJson(mTracks);
                    getArtistRepository().addOrUpdate(artist);
                }

                // Deletion date wins over modification date when present, matching the date
                // announced above.
                String date;
                if (TextUtils.isEmpty(artist.deleted_at))
                {
                    date = artist.modified_at;
                }
                else
                {
                    date = artist.deleted_at;
                }

                return isDateBeforeModifiedDate(date, timestampCalendar);

            }

            @Override
            protected void onFailure(int currentPage, RetrofitError error)
            {
                super.onFailure(currentPage, error);
            }

            // The super call runs first, then receivers are told the artist data changed.
            @Override
            protected void onCompleted()
            {
                super.onCompleted();
                Intent intent = new Intent(ACTION);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }.start(getContext(), Artist.class, "artists");
	    // Reminders are synced once start returns, not from onCompleted.
	    DataProviders.from(getContext()).get(ReminderDataProvider.class).syncRemindersWithData();
    }

    public List<Artist> getAll()
    {
        return getArtistRepository().findAll();
    }
    /**
     * Returns null for an unknown id; otherwise calls deserialise before returning, a step that
     * results from getAll do not get.
     */
    public Artist find(String id)
    {
        Artist artist = getArtistRepository().findById(id);

        if( artist == null )
        {
            return null;
        }
        else
        {
            artist.deserialise(Api.getGson());
        }

        return artist;
    }
    public boolean has(String id)
    {
        return getArtistRepository().exists(id);
    }
    public Performance findPerformance(String id)
    {
        return getPerformanceRepository().findById(id);
    }

    public void subscribe(BroadcastReceiver receiver)
    {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
    }
    /**
     * The receiver must be the same instance that was passed to subscribe.
     */
    public void unsubscribe(BroadcastReceiver receiver)
    {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * A null array yields null rather than an empty collection, so callers must check.
     */
    public CursorCollection<Performance> getByArtists(String... artistIds)
    {
        if( artistIds == null )
            return null;

        return new CursorCollection<Performance>(getPerformanceRepository(), getPerformanceRepository().cursorFindPerformancesByArtistId(artistIds));
    }

    public CursorCollection<Performance> getByDay(int day, String startTime, String endTime)
    {
        return new CursorCollection<Performance>(getPerformanceRepository(), getPerformanceRepository().cursorFindByDay(day, startTime, endTime));
    }

    public boolean hasLineup(int day, String startTime, String endTime)
    {
        return getPerformanceRepository().hasLineup(day, startTime, endTime);
    }
    public CursorCollection<Performance> getLineup(int day, String startTime, String endTime)
    {
        return new CursorCollection<Performance>(getPerformanceRepository(), getPerformanceRepository().cursorFindLineup(day, startTime, endTime));
    }
    public CursorCollection<Performance> getLineup(int day, int stageId, String startTime, String endTime)
    {
        return new CursorCollection<Performance>(getPerformanceRepository(), getPerformanceRepository().cursorFindLineup(day, stageId, startTime, endTime));
    }
    public CursorCollection<Artist> getArtists()
    {
        // An empty map places no constraints, so every artist is returned, ordered by name
        // ascending.
        return new CursorCollection<Artist>(getArtistRepository(), getArtistRepository().cursorFindBy(new HashMap<String, String>(), OrderBy.create("name", Order.ASC)));
    }
    /**
     * Only artists whose show_in_artists equals "1" are returned, ordered by priority and then
     * name; a tag filter is ANDed in only when getTagsFilter returns one.
     */
    public CursorCollection<Artist> getLineupArtists(String filterField, String filterValue)
    {
        IFilter filter = new EqualsFilter("show_in_artists", "1");

        OrderBy[] orderByArray = new OrderBy[] {
                OrderBy.create("priority", Order.ASC),
                OrderBy.create("name", Order.ASC)
        };

        // Apply tag filter
        IFilter tagFilter = DatabaseUtils.INSTANCE.getTagsFilter(filterField, filterValue);

        if (tagFilter != null)
            filter = new AndFilter(filter, tagFilter);

        return new CursorCollection<Artist>(
            getArtistRepository(),
            getArtistRepository().select().
                where(filter).
                orderBy(orderByArray)
            .cursor()
        );
    }
    public CursorCollection<Performance> getCalendar(int day, String startTime, String endTime)
    {
        return new CursorCollection<Performance>(getPerformanceRepository(), getPerformanceRepository().cursorFindCalendar(day, startTime, endTime));
    }
    public CursorCollection<Artist> search(String query)
    {
        return new CursorCollection<Artist>(getArtistRepository(), getArtistRepository().cursorSearch(query));
    }

    public Pair<Long, Long> getDayTimewindow(int day, String startTime, String endTime)
    {
        return getPerformanceRepository().findDayWindow(day, startTime, endTime);
    }

    /**
     * Both tables are cleared; no broadcast is sent.
     */
    public void deleteAll()
    {
        getArtistRepository().deleteAll();
        getPerformanceRepository().deleteAll();
    }

}
