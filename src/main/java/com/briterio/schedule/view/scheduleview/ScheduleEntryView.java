package com.briterio.schedule.view.scheduleview;

/**
 * An item view that ScheduleLayoutManager can place: its column and its time span, in epoch
 * milliseconds.
 */
public interface ScheduleEntryView {

    int getCategoryIndex();

    long getStartTime();

    long getEndTime();
}
