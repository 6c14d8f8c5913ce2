/*
 * Frames the scrolling ScheduleView with a stage header row, an hour column and a line marking the
 * current time. open passes the edition and stages to ScheduleView, then builds one StageView per
 * stage and one HourView per whole hour of ScheduleView's time window, closing a cursor-backed
 * stage list once it has been read. While the schedule scrolls, the scroll listener moves the
 * header and hour column with it. Starting a drag and coming to rest run Runnables on a Handler
 * that animate the header and hour column in and out. While the view is attached, a self-reposting
 * Runnable moves the now line once a minute.
 */
package com.briterio.schedule.view;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.util.StyleUtil;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.schedule.R;
import com.briterio.schedule.util.ScheduleScale;
import com.briterio.schedule.view.scheduleview.BackgroundItemDecorator;
import com.briterio.schedule.view.scheduleview.ScheduleLayoutManager;

import java.util.List;
import java.util.Set;

public class ScheduleLayout extends FrameLayout {

    // region Interfaces
    public interface ScheduleScrollListener {
        /**
         * Called when a drag shows the hour column, and when the hour column is hidden again after
         * scrolling stops or after a rebuild.
         */
        public void onStartScroll();

        public void onStopScroll();
    }
    // endregion

    ViewGroup stageList;

    /**
     * stageList, scheduleView, hourList and nowLine are only assigned in onFinishInflate; open,
     * the Runnables and the scroll listener all use them.
     */
    ScheduleView scheduleView;

    ViewGroup hourList;

    View nowLine;


    // region Fields
    private int mStageWidth;
    /**
     * Start and end of the displayed window in epoch milliseconds, as ScheduleView reports them.
     * It stays null until open gets that far.
     */
    private Pair<Long, Long> mTimeWindow;
    /**
     * Pixels per millisecond from ScheduleScale. Every conversion from time to position here
     * multiplies by it.
     */
    private double mHourScale;
    /**
     * How far the window start lies past a whole hour of epoch milliseconds. It sizes the spacer
     * above the hour labels and is subtracted from the vertical scroll.
     */
    private long mHourOffset = 0;
    /**
     * Resting vertical translation of the stage header, which mStopScroll returns to.
     */
    private int mStageListOffset = 0;

    /**
     * Stays true until the first now-line update has scrolled to it, or until the user touches the
     * schedule.
     */
    private boolean mShouldFocusOnNowLine = true;

    private ScheduleScrollListener mScheduleScrollListener;
    // endregion

    // region Construction
    public ScheduleLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    // endregion


    // region Private Helpers
    private void init(Context context, AttributeSet attrs) {
        // A starting width from resources; open replaces it with ScheduleView's own stage width.
        mStageWidth = (int) getResources().getDimension(R.dimen.schedule_stage_width);
        mHourScale = ScheduleScale.INSTANCE.getHourScale(context);
    }

    public void setStageListOffset(int offset) {
        mStageListOffset = offset;

        // Takes effect at once; later stop animations return the header to this value.
        stageList.setTranslationY(offset);
    }
    // endregion

    // region Lifecycle Method
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        stageList = (ViewGroup) ButterKnife.findById(this, R.id.stageList);
        scheduleView = (ScheduleView) ButterKnife.findById(this, R.id.schedule);
        hourList = (ViewGroup) ButterKnife.findById(this, R.id.hourList);
        nowLine = ButterKnife.findById(this, R.id.nowLine);

        scheduleView.addItemDecoration(new BackgroundItemDecorator(getContext()));
        // The hour column starts hidden and only fades in while the user drags.
        hourList.setAlpha(0);

        scheduleView.addOnScrollListener(mScrollListener);

        // Once the user touches the schedule, stop jumping to the now line
        scheduleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mShouldFocusOnNowLine = false;
                // Returning false leaves the touch to the schedule's own handling.
                return false;
            }
        });
    }
    // endregion


    // region Public API
    public boolean open(
            EditionDate edition,
            List<Stage> stages,
            String date,
            String title) {

        // Returns false unless stages were shown. With null stages or a null edition, ScheduleView
        // is still opened with nulls.
        if (scheduleView == null) {
            return false;
        }

        if (stages == null) {
            scheduleView.open(null, null, date, title);
            return false;
        }

        if (edition == null) {
            scheduleView.open(null, null, date, title);
            // The cursor behind the stage list is closed, since this path does not read it.
            if (stages instanceof CursorCollection) {
                ((CursorCollection<Stage>) stages).close();
            }
            return false;
        }

        if (!scheduleView.open(edition, stages, date, title)) {
            return false;
        }
        // An empty stage list stops here, after its cursor is closed, without building the header
        // or hour column.
        if (stages.size() == 0) {
            if (stages instanceof CursorCollection) {
                ((CursorCollection<Stage>) stages).close();
            }
            return false;
        }

        // Taking the width from ScheduleView lines the header cells up with its columns.
        mStageWidth = scheduleView.getStageWidth();
        buildStageList(stages);

        // Closed once buildStageList has bound every stage to its StageView.
        if (stages instanceof CursorCollection) {
            ((CursorCollection<Stage>) stages).close();
        }

        // Must be read before buildHourList and updateNowLine, which both depend on the window.
        mTimeWindow = scheduleView.getTimeWindow();
        buildHourList(edition);
        updateNowLine();

        return stages.size() > 0;
    }

    public void setFavoriteIds(Set<String> favoriteIds) {
        scheduleView.setFavoriteIds(favoriteIds);
    }

    private void buildStageList(List<Stage> stages) {
        ViewGroup.LayoutParams lp = stageList.getLayoutParams();
        // Header width is the stage count times the stage width; for example, 5 stages at 120 px
        // give 600 px.
        lp.width = stages.size() * mStageWidth;
        stageList.setLayoutParams(lp);

        stageList.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mStageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final int stageCount = stages.size();
        for (int i = 0; i < stageCount; i++) {
            StageView stageView = (StageView) layoutInflater.inflate(R.layout.schedule_view_stage, stageList, false);

            stageView.bind(stages.get(i));

            stageList.addView(stageView, params);
        }

        // Running the stop animation directly returns the header to mStageListOffset and hides the
        // hour column after each rebuild.
        mStopScroll.run();
    }

    private void buildHourList(EditionDate edition) {

        hourList.removeAllViews();

        // Without a time window, the column is left empty.
        if (mTimeWindow == null) {
            return;
        }


        long timeWindowLength = mTimeWindow.second - mTimeWindow.first;
        ViewGroup.LayoutParams lp = hourList.getLayoutParams();
        // Column height is the window length in milliseconds times the scale, so it matches the
        // schedule's height for the same window.
        lp.height = (int) (timeWindowLength * mHourScale);
        hourList.setLayoutParams(lp);

        // Number of whole hours in the window, at least 1. For example, a 5.5-hour window gives 5
        // labels, and a 40-minute window gives 1.
        int timeSlotCount = Math.max((int) Math.floor(timeWindowLength / 1000f / 60f / 60f), 1);

        // The window start's remainder modulo one hour. A Space of that height, scaled to pixels,
        // goes above the first label.
        mHourOffset = (mTimeWindow.first % (60 * 60000));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (mHourOffset * mHourScale));

        Space space = new Space(getContext());
        hourList.addView(space, params);

        // Each hour label is exactly one hour tall at the current scale.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (mHourScale * 60 * 60 * 1000));

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < timeSlotCount; i++) {
            HourView hourView = (HourView) layoutInflater.inflate(R.layout.schedule_view_timeslot, hourList, false);

            hourView.bind(mTimeWindow.first + mHourOffset + 60 * 60000 * i, edition.time_zone);

            hourList.addView(hourView, params);
        }
    }

    /**
     * mHourOffset converted to pixels; the scroll listener subtracts it from the vertical scroll
     * position.
     */
    public double getScaledHourOffset() {
        return mHourOffset * mHourScale;
    }

    private void updateNowLine() {
        long now = System.currentTimeMillis();

        // Before open, or when the current time is outside the window, the line is hidden.
        if (mTimeWindow == null || now < mTimeWindow.first || now > mTimeWindow.second) {
            nowLine.setVisibility(GONE);
            return;
        }

        // The line sits at the elapsed time times the scale, below the schedule's top padding. For
        // example, 90 minutes in at 0.0001 px/ms gives 540 px plus the padding.
        long offset = now - mTimeWindow.first;
        double centerOffs = offset * mHourScale;

        double margin = ((double) scheduleView.getPaddingTop()) + centerOffs;

        FrameLayout.LayoutParams lp = (LayoutParams) nowLine.getLayoutParams();
        lp.setMargins(0, (int) margin, 0, 0);
        nowLine.setLayoutParams(lp);
        nowLine.setVisibility(VISIBLE);

        if (mShouldFocusOnNowLine) {
            // Cleared first, so the automatic scroll happens at most once.
            mShouldFocusOnNowLine = false;

            // Scroll so that the now line shows up two hours below the top
            double offs = ((double) scheduleView.getPaddingTop()) + (offset - 120 * DateUtils.MINUTE_IN_MILLIS) * mHourScale;
            // smoothScrollBy moves relative to the current position. If the current time is less
            // than two hours into the window, the distance is negative.
            scheduleView.smoothScrollBy(0, (int) offs);
        }
    }

    // region Listeners
    public void setScheduleScrollListener(ScheduleScrollListener listener) {
        mScheduleScrollListener = listener;
    }
    // endregion


    // region Autoscrolling
    private Handler mHandler = new Handler();

    /**
     * When a drag starts, the header slides to the status-bar padding and the hour column fades in
     * over 250 ms, cancelling any earlier animation on each.
     */
    public Runnable mStartScroll = new Runnable() {
        @Override
        public void run() {
            stageList.clearAnimation();
            stageList.animate()
                    .translationY(StyleUtil.getStatusBarPadding(getContext()))
                    .setStartDelay(0)
                    .setDuration(250)
                    .start();

            hourList.clearAnimation();
            hourList.animate()
                    .alpha(1f)
                    .setStartDelay(0)
                    .setDuration(250)
                    .start();

            if (mScheduleScrollListener != null) {
                mScheduleScrollListener.onStartScroll();
            }
        }
    };

    /**
     * The reverse of mStartScroll: the header returns to mStageListOffset and the hour column
     * fades out over 250 ms.
     */
    public Runnable mStopScroll = new Runnable() {
        @Override
        public void run() {
            stageList.clearAnimation();
            stageList.animate()
                    .translationY(mStageListOffset)
                    .setStartDelay(0)
                    .setDuration(250)
                    .start();

            hourList.clearAnimation();
            hourList.animate()
                    .alpha(0f)
                    .setStartDelay(0)
                    .setDuration(250)
                    .start();

            if (mScheduleScrollListener != null) {
                mScheduleScrollListener.onStopScroll();
            }
        }
    };

    /**
     * Reposts itself every minute. onAttachedToWindow starts the loop and onDetachedFromWindow
     * removes it, ending the loop.
     */
    public Runnable mUpdateNowLine = new Runnable() {
        @Override
        public void run() {
            updateNowLine();
            mHandler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
        }
    };

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The header follows the horizontal scroll; the hour column and now line follow the
            // vertical scroll minus the scaled hour offset.
            int x = ((ScheduleLayoutManager) recyclerView.getLayoutManager()).getScrollX();
            int y = (int) (((ScheduleLayoutManager) recyclerView.getLayoutManager()).getScrollY() - getScaledHourOffset());

            if (recyclerView.getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
                stageList.setTranslationX(x);
            }
            else {
                // In right-to-left layouts, the header moves by each scroll delta instead of the
                // absolute position, and is never translated below 0.
                float orgX = stageList.getTranslationX();
                float newX = orgX - dx;
                stageList.setTranslationX(Math.max(0, newX));
            }
            hourList.setTranslationY(y);

            nowLine.setTranslationY(y);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Both pending Runnables are cancelled before a new one is posted, so a late hide
            // cannot undo a new drag. Coming to rest hides the column after 250 ms; a drag shows
            // it at once.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mHandler.removeCallbacks(mStartScroll);
                mHandler.removeCallbacks(mStopScroll);
                mHandler.postDelayed(mStopScroll, 250);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mHandler.removeCallbacks(mStartScroll);
                mHandler.removeCallbacks(mStopScroll);
                mHandler.post(mStartScroll);
            }
        }
    };

    public void onResume() {
        // Puts the header and hour column back in their resting state.
        mStopScroll.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is also added in onFinishInflate; removing it before adding keeps a single
        // registration.
        scheduleView.removeOnScrollListener(mScrollListener);
        scheduleView.addOnScrollListener(mScrollListener);
        mHandler.post(mUpdateNowLine);
    }

    @Override
    protected void onDetachedFromWindow() {

        // Stops the once-a-minute now-line loop so nothing is posted for a detached view.
        mHandler.removeCallbacks(mUpdateNowLine);
        scheduleView.removeOnScrollListener(mScrollListener);
        super.onDetachedFromWindow();
    }
    // endregion

}
