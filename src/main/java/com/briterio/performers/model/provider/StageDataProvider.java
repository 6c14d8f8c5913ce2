/*
 * Syncs the stage table with the paged stage API and returns stage lists ordered by the user's
 * preferred stage order. sync fetches pages of 100 stages, normalises each colour, stores stages
 * that are published and not deleted, deletes the rest, and broadcasts ACTION when paging
 * completes. getAll, findAllWithPerformanceForDay, getStagesForDay and getFavoriteStagesForDay
 * pass through sort, which ranks by position in UserPreferences.getStagesOrder and then by
 * Stage.compareTo. getAllStagesForDay returns its rows unsorted.
 */
package com.briterio.performers.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.performers.model.api.StageService;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.database.repository.StageRepository;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import retrofit.RetrofitError;

public class StageDataProvider extends DBDataProvider {
    public static final String ACTION = StageDataProvider.class.getName();
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    private StageService mStageService;
    @Override
    public void onCreate(Context context)
    {
        super.onCreate(context);
        mStageService = Api.get(getContext()).create(StageService.class);
    }

    private StageRepository getStageRepository()
    {
        return (StageRepository) getRepository(Stage.class);
    }

    public List<Stage> getAll()
    {
        List<Stage> stages = getStageRepository().findAll();
        return sort(stages);
    }

    public List<Stage> findAllWithPerformanceForDay(int day)
    {
        Cursor cursor = getStageRepository().cursorFindAllWithPerformanceForDay(day);
        List<Stage> stages = getStageRepository().getObjectListFromCursor(cursor);
        if (cursor != null) cursor.close();
        return sort(stages);
    }

    /**
     * Copies the cursor-backed rows into a Vector so the result stays usable after the caller's
     * finally block closes the cursor.
     */
    private List<Stage> sort(CursorCollection<Stage> stages){
        List<Stage> unsorted_data = new Vector<Stage>(stages.size());
        for (Stage item : stages)
        {
            unsorted_data.add(item);
        }
        return sort( unsorted_data );
    }

    /**
     * Maps each non-empty id in the preferred order to its index; a repeated id keeps its later
     * index. E.g. ["b", "", "a"] gives b→0, a→2.
     */
    private List<Stage> sort(List<Stage> unsorted_data){
        final String[] ORDER = UserPreferences.getStagesOrder(getContext());
        final Map<String, Integer> orderMap = new HashMap<String, Integer>(ORDER.length);
        for( int i = 0, l = ORDER.length; i < l; ++i){
            if(!( ORDER[i] == null || ORDER[i].length() == 0 ))
                orderMap.put(ORDER[i], i);
        }
        Collections.sort( unsorted_data, new Comparator<Stage>() {

            // A null stage sorts first, and unranked stages come before ranked ones. Ranked stages
            // follow their index, and ties fall back to compareTo. E.g. a ranked 2, b ranked 0 and
            // c unranked sort as c, b, a.
            @Override
            public int compare(Stage stage1, Stage stage2) {
                // Handle null stages
                if (stage1 == null) return -1;
                if (stage2 == null) return 1;

                Integer rank1 = orderMap.get(stage1.getId());
                Integer rank2 = orderMap.get(stage2.getId());

                if(rank1 == null && rank2 != null) return -1;
                if(rank2 == null && rank1 != null) return 1;

                int i = 0;
                if (rank1 != null && rank2 != null)
                    i = rank1.compareTo(rank2);
                if ( i != 0 )
                    return i;

                return stage1.compareTo(stage2);
            }
        });
        return unsorted_data;
    }

    public Stage find(String id)
    {
        return getStageRepository().findById(id);
    }

    /**
     * The finally block closes the cursor even if sorting throws; the returned list is the
     * detached copy.
     */
    public List<Stage> getStagesForDay(int day, String startTime, String endTime){
        Cursor stages = getStageRepository().cursorFindForDay(day, startTime, endTime);
        try {
            CursorCollection<Stage> sortable = new CursorCollection<Stage>(getStageRepository(), stages);
            return sort(sortable);
        } finally {
            if (stages != null) stages.close();
        }
    }
    public List<Stage> getFavoriteStagesForDay(int day, Set<String> ids, String startTime, String endTime){
        Cursor stages = getStageRepository().cursorFindFavoritesForDay(day, ids, startTime, endTime);
        try {
            CursorCollection<Stage> sortable = new CursorCollection<Stage>(getStageRepository(), stages);
            return sort(sortable);
        } finally {
            if (stages != null) stages.close();
        }
    }

    /**
     * Unlike the other day queries, this result is not sorted by the preferred order.
     */
    public List<Stage> getAllStagesForDay(int day_number, String apply_from, String apply_until)
    {
        Cursor stages = getStageRepository().cursorFindAllForDay(day_number, apply_from, apply_until);
        List<Stage> list = getStageRepository().getObjectListFromCursor(stages);
        if (stages != null) stages.close();
        return list;
    }

    public void subscribe(BroadcastReceiver receiver)
    {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
    }
    public void unsubscribe(BroadcastReceiver receiver)
    {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
    public void sync()
    {
        final String festival = Api.festival(getContext());
        final String edition = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        new PagedCall<Stage>()
        {
            @Override
            protected ApiResult<Stage> onCall(int currentPage)
            {
                // Page size is 100; page 1 sends no page parameter (null) and later pages send
                // their number.
                return mStageService.getStages(festival, edition, childEdition, 100, currentPage == 1 ? null : currentPage);
            }

            @Override
            protected boolean onReceivedObject(Stage stage, Calendar timestampCalendar)
            {
                // Only stages that are not deleted and are published are stored; every other stage
                // is deleted by id.
                if (TextUtils.isEmpty(stage.deleted_at) && stage.published)
                {
                    announceModificationDate(stage.modified_at);

                    // The colour is trimmed and given a leading "#", then checked with
                    // Color.parseColor. E.g. " ff0000 " becomes "#ff0000", while "red" becomes
                    // "#red", fails to parse and is stored as null; an empty colour is also null.
                    if( !TextUtils.isEmpty(stage.color)) {
                        stage.color = stage.color.trim();
                        if( !stage.color.startsWith("#"))
                            stage.color = "#" + stage.color;

                        try{
                            Color.parseColor(stage.color);
                        }
                        catch (Exception e)
                        {
                            stage.color = null;
                        }
                    }
                    else {
                        stage.color = null;
                    }

                    getStageRepository().addOrUpdate(stage);
                }
                else
                {
                    // An unpublished stage with no deletion date is removed without announcing a
                    // date.
                    if (!TextUtils.isEmpty(stage.deleted_at)) {
                        announceModificationDate(stage.deleted_at);
                    }
                    getStageRepository().deleteById(stage.getId());
                }

                // Deletion date wins over modification date, and the chosen date is checked with
                // isDateBeforeModifiedDate against the page timestamp.
                String date;
                if (TextUtils.isEmpty(stage.deleted_at))
                {
                    date = stage.modified_at;
                }
                else
                {
                    date = stage.deleted_at;
                }

                return isDateBeforeModifiedDate(date, timestampCalendar);

            }

            @Override
            protected void onFailure(int currentPage, RetrofitError error)
            {
                super.onFailure(currentPage, error);
            }

            // The super call runs first, then subscribers are told the stage data changed.
            @Override
            protected void onCompleted()
            {
                super.onCompleted();
                Intent intent = new Intent(ACTION);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }.start(getContext(), Stage.class, "stages");
    }
}
