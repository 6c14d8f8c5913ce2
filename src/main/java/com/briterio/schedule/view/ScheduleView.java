/*
 * Shows one day's performances as a grid of stage columns against time. open() maps each stage id
 * to a colour and a column (reversed in right-to-left layouts), finds the day's time window,
 * installs a ScheduleLayoutManager sized to it, and swaps in a ScheduleAdapter over that day's
 * performances. The adapter's binding reads the colour and column maps that open() fills, so
 * open() with stages must run before items are bound. setFavoriteIds pushes a filter into the
 * current adapter; entries outside the set turn invisible but keep their place. getTimeWindow
 * exposes the window the grid was laid out with.
 */
package com.briterio.schedule.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.schedule.R;
import com.briterio.schedule.util.ScheduleScale;
import com.briterio.schedule.view.scheduleview.ScheduleLayoutManager;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ScheduleView extends RecyclerView {

    /**
     * Stages from the last open() call given a non-null list, in the given order; getStageWidth
     * divides by its size.
     */
    private List<Stage>       mStages;
    /**
     * Stage id to parsed colour; a stage with an empty or null colour gets the brand colour.
     */
    private SparseIntArray    mStageColors;
    /**
     * Stage id to column index; in right-to-left layouts the order is mirrored, e.g. with 3 stages
     * the first gets column 2.
     */
    private SparseIntArray    mStageIndices;
    private ArtistDataProvider mArtistDataProvider;

    /**
     * Passed to the layout manager, which multiplies millisecond offsets by it to get pixel
     * positions.
     */
    private double mHourScale;
    /**
     * Minimum column width, reset to the resource default on each open().
     */
    private int    mStageWidth;
    private int    mDefaultStageWidth;
    /**
     * Start and end of the window used for the last grid layout, with the start already floored to
     * a whole hour.
     */
    private Pair<Long, Long> mTimeWindow;

    public ScheduleView(Context context) {
        super(context);
        init(context, null);
    }

    public ScheduleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mArtistDataProvider = DataProviders.from(context).get(ArtistDataProvider.class);
        mDefaultStageWidth = (int) getResources().getDimension(R.dimen.schedule_stage_width);
        mHourScale = ScheduleScale.INSTANCE.getHourScale(context);
    }

    /**
     * The adapter rebinds all items itself; this only forwards the set when the current adapter is
     * a ScheduleAdapter.
     */
    public void setFavoriteIds(Set<String> favoriteIds) {
        Adapter adapter = getAdapter();
        if (adapter instanceof ScheduleAdapter) {
            ((ScheduleAdapter) adapter).setFavoriteIds(favoriteIds);
        }
        postInvalidate();
    }

    /**
     * Returns true when the new adapter has at least one item. Without a date no performances are
     * loaded, so the result is false. A null stage list or a null date gives a plain vertical list
     * instead of the grid.
     */
    public boolean open(@Nullable EditionDate date, @Nullable List<Stage> stages, @Nullable String query, @Nullable String bookmarkedArtists) {
        mStageWidth = mDefaultStageWidth;
        boolean empty = true;

        if (stages != null) {
            int numberOfStages = stages.size();
            mStages = new Vector<>();
            mStageColors = new SparseIntArray();
            mStageIndices = new SparseIntArray();
            for (int i = 0; i < numberOfStages; i++) {
                Stage stage = stages.get(i);
                mStages.add(stage);
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // which would escape open().
                mStageColors.put(stage.id, !TextUtils.isEmpty(stage.color) ? Color.parseColor(stage.color) : getResources().getColor(R.color.main_brand_color));
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    mStageIndices.put(stage.id, numberOfStages - i - 1);
                } else {
                    mStageIndices.put(stage.id, i);
                }
            }
        }

        CursorCollection<Performance> data = null;
        if (stages != null) {
            if (date != null) {
                long start;
                long end;

                // The provider's window for this day under the same query and bookmark filter;
                // when it returns null the date's own start and end are used.
                Pair<Long, Long> timewindow = mArtistDataProvider.getDayTimewindow(date.id, query, bookmarkedArtists);

                if (timewindow != null) {
                    start = timewindow.first;
                    end = timewindow.second;
                } else {
                    start = date.getStartMillis();
                    end = date.getEndMillis();
                }

                // Floors the start to a whole hour of epoch time so the grid begins on an hour
                // line, e.g. a start 40 minutes past the hour loses those 40 minutes; the end is
                // left unchanged.
                start -= start % DateUtils.HOUR_IN_MILLIS;
                mTimeWindow = new Pair<>(start, end);
                // getStageWidth uses the measured width, which is 0 before the first measure pass,
                // so opening before layout gives columns of the default width.
                setLayoutManager(new ScheduleLayoutManager(stages.size(), getStageWidth(), start, end, mHourScale));
            } else {
                setLayoutManager(new LinearLayoutManager(getContext()));
            }
        } else {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }

        if (date != null) {
            data = mArtistDataProvider.getByDay(date.id, query, bookmarkedArtists);
        }

        // The new adapter starts with no favourite filter, so each open() clears any filter set
        // earlier.
        swapAdapter(new ScheduleAdapter(date, data, null), false);
        getAdapter().notifyDataSetChanged();

        if (getAdapter().getItemCount() > 0) {
            empty = false;
        }

        return !empty;
    }

    /**
     * Left empty so that absolute scroll requests do nothing; the grid only moves through the
     * layout manager's relative scroll methods.
     */
    @Override
    public void scrollTo(int x, int y) {
    }

    /**
     * The larger of the minimum width and an equal share of the padded width, e.g. 1080 px over 3
     * stages gives 360, but over 5 stages gives 216, so a 300 default wins. Returns 1 when there
     * are no stages.
     */
    public int getStageWidth() {
        if (!mStages.isEmpty()) {
            return Math.max(mStageWidth, (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / mStages.size());
        } else{
            return 1;
        }
    }

    public Pair<Long, Long> getTimeWindow() {
        return mTimeWindow;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner class, so binding uses the enclosing view's stage maps and context.
     */
    public class ScheduleAdapter extends RecyclerView.Adapter {

        private CursorCollection<Performance> mPerformances;
        private Set<String> mFavoriteIds;

        /**
         * When null, onBindViewHolder leaves every holder as it is.
         */
        private final EditionDate mDate;

        public ScheduleAdapter(@Nullable EditionDate date, @Nullable CursorCollection<Performance> data, Set<String> favoriteIds) {
            mDate = date;
            setHasStableIds(true);
            mPerformances = data;
            mFavoriteIds = favoriteIds;
        }

        /**
         * Stable ids are the performance ids; positions past the data or with no performance fall
         * back to the default id.
         */
        @Override
        public long getItemId(int position) {
            if (mPerformances != null && mPerformances.size() > position) {
                Performance performance = mPerformances.getItem(position);
                if (performance != null) {
                    return performance.id;
                } else {
                    return super.getItemId(position);
                }
            } else {
                return super.getItemId(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of this layout is cast to PerformanceView in onBindViewHolder and must also
            // be a ScheduleEntryView for the grid layout manager.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.schedule_view_performance, parent, false);

            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (mPerformances != null && mDate != null) {
                Performance performance = mPerformances.getItem(position);
                if (performance != null) {
                    PerformanceView view = (PerformanceView) holder.itemView;

                    // Hide if not in favorites
                    if (mFavoriteIds != null && !mFavoriteIds.contains(String.valueOf(performance.id))) {
                        // INVISIBLE keeps the entry's slot in the layout instead of removing it.
                        view.setVisibility(View.INVISIBLE);
                    } else {
                        view.setVisibility(View.VISIBLE);

                        if (performance.stage_id != null) {
                            // The stage id is stored as text and parsed in base 10; a non-numeric
                            // value throws NumberFormatException.
                            int stageId = Integer.parseInt(performance.stage_id, 10);
                            view.setStartTime(performance.getStartMillis());
                            view.setEndTime(performance.getEndMillis());
                            // -1 marks a stage that was not part of the last open() call.
                            if (mStageIndices.get(stageId, -1) != -1) {
                                view.setVisibility(View.VISIBLE);
                                view.setCategoryIndex(mStageIndices.get(stageId));
                                // The column comes from mStageIndices and the colour from
                                // mStageColors, both filled by open().
                                view.bind(performance, mStageColors.get(stageId), mDate);
                                return; // Early return
                            } else {
                                view.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // Entries hidden by the favourite filter, without a stage, or on an unknown
                    // stage reach this point. Column -1 multiplied by the column width places them
                    // one column before the first. Their start and end times are set only when
                    // they have a stage id.
                    view.setCategoryIndex(-1);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mPerformances != null ? mPerformances.size() : 0;
        }

        public CursorCollection<Performance> getPerformances() {
            return mPerformances;
        }

        public EditionDate getDate() {
            return mDate;
        }

        /**
         * Replacing the set rebinds every item, so visibility follows the new filter; null shows
         * all.
         */
        public void setFavoriteIds(Set<String> favoriteIds) {
            mFavoriteIds = favoriteIds;
            notifyDataSetChanged();
        }
    }
}
