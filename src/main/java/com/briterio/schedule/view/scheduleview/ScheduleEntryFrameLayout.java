/*
 * A FrameLayout schedule entry that holds the column index and the start and end times that
 * ScheduleLayoutManager reads to place it. The caller sets the values before layout; until then
 * all three read as 0.
 */
package com.briterio.schedule.view.scheduleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScheduleEntryFrameLayout extends FrameLayout implements ScheduleEntryView {

    private int  mCategoryIndex;
    private long mStartTime;
    private long mEndTime;

    public ScheduleEntryFrameLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ScheduleEntryFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    /**
     * ScheduleView sets -1 here for entries without a known stage, which places them one column
     * before the first.
     */
    public void setCategoryIndex(int categoryIndex) {
        mCategoryIndex = categoryIndex;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    @Override
    public int getCategoryIndex() {
        return mCategoryIndex;
    }

    @Override
    public long getStartTime() {
        return mStartTime;
    }

    @Override
    public long getEndTime() {
        return mEndTime;
    }
}
