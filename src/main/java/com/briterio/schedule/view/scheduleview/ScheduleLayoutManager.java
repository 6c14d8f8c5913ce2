/*
 * Lays out every adapter item as a box in a grid. The x position comes from the entry's column
 * index times the column width, and the y position from its start and end times relative to the
 * window start, scaled to pixels. A layout pass reads the current scroll offsets from the first
 * child, detaches all views, attaches and places every item at its unscrolled position, then
 * scrolls back to the saved offsets. Scrolling shifts all attached children together, clamped to
 * bounds derived from the first child and the last child with a positive duration. Every item view
 * must implement ScheduleEntryView.
 */
package com.briterio.schedule.view.scheduleview;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScheduleLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Width of every column; also forced onto each child's layout params.
     */
    protected int    mCategoryWidth     = -1;
    protected int    mCategoryCount     = 1;
    protected double mScale             = 1;
    protected long   mDatawindowStart;
    protected long   mDatawindowEnd;

    private int mFirstVisiblePosition      = 0;
    private int mVisibleColumnCount        = 0;

    public ScheduleLayoutManager(int categoryCount, int categoryWidth, long datawindowStart, long datawindowEnd, double scale) {
        mCategoryCount = categoryCount;
        mCategoryWidth = categoryWidth;
        mDatawindowStart = datawindowStart;
        mDatawindowEnd = datawindowEnd;
        mScale = scale;
    }

    public void setCategoryWidth(int categoryWidth) {
        mCategoryWidth = categoryWidth;
    }

    public void setCategoryCount(int categoryCount) {
        mCategoryCount = categoryCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(mCategoryWidth, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        RecyclerView.LayoutParams layoutParams = super.generateLayoutParams(c, attrs);
        layoutParams.width = mCategoryWidth;
        return layoutParams;
    }

    /**
     * E.g. with 1000 px of space, 3 columns of 300 px fit and horizontal scrolling is off.
     */
    @Override
    public boolean canScrollHorizontally() {
        // Enable horizontal scroll only if category count width doesn't fit in layout manager's width
        return getHorizontalSpace() < mCategoryCount * mCategoryWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        updateWindowSizing();

        mFirstVisiblePosition = 0;

        // Read before detaching, because both offsets are measured from the first attached child.
        int scrollX = getScrollX();
        int scrollY = getScrollY();

        //Now we actually do the layout pass
        detachAndScrapAttachedViews(recycler);
        fillGrid(mFirstVisiblePosition, scrollX, scrollY, recycler);
    }

    private void fillGrid(int firstVisPos, int scrollX, int scrollY, RecyclerView.Recycler recycler) {

        // After detachAndScrapAttachedViews in onLayoutChildren there are no attached children, so
        // on that path the cache is empty and every item comes from the recycler.
        final SparseArray<View> viewCache = new SparseArray<>(getChildCount());
        if (getChildCount() != 0) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                viewCache.put(i, child);
            }
            for (int i = 0; i < viewCache.size(); i++) {
                detachView(viewCache.valueAt(i));
            }
        }

        // Now place the views
        for (int i = 0; i < getItemCount(); i++) {
            if (i < 0 || i >= getItemCount()) {
                continue;
            }

            View view = viewCache.get(i);
            if (view == null) {
                view = recycler.getViewForPosition(i);

                // The entry's column and times drive placement, so any other view type stops the
                // layout with a RuntimeException.
                if (!(view instanceof ScheduleEntryView)) {
                    throw new RuntimeException("Not a ScheduleEntryView");
                }

                addView(view);

                ScheduleEntryView scheduleEntryView = (ScheduleEntryView) view;

                // Measure child to find its width and height
                measureChildWithMargins(view, 0, 0);

                // Lay each out at their respective positions
                int left = scheduleEntryView.getCategoryIndex() * mCategoryWidth;
                left += getPaddingLeft();
                int top = (int) ((scheduleEntryView.getStartTime() - mDatawindowStart) * mScale);
                top += getPaddingTop();
                int right = scheduleEntryView.getCategoryIndex() * mCategoryWidth + mCategoryWidth;
                right += getPaddingLeft();
                // Bottom is clamped to at least top, so an entry ending before it starts gets zero
                // height. The box comes from the times, not from the measured size.
                int bottom = Math.max((int) ((scheduleEntryView.getEndTime() - mDatawindowStart) * mScale) + getPaddingTop(), top);

                layoutDecorated(view, left, top, right, bottom);

            } else {
                // Re-attach the cached view at its new index
                attachView(view);
                viewCache.remove(i);
            }
        }

        // Recycle views that are not being reused
        for (int i = 0; i < viewCache.size(); i++) {
            final View removingView = viewCache.valueAt(i);
            recycler.recycleView(removingView);
        }

        // Children were placed unscrolled, so scrolling by the negated saved offset moves them
        // back. In right-to-left layouts, MAX_VALUE is clamped to the right-hand limit, which
        // shows the last columns. The state argument is unused by both scroll methods.
        scrollVerticallyBy(-scrollY, recycler, null);
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            //setting the max value as an offset will adjust
            //the position of the Layout to be inline with the end, while maintaining the scroll direction
            //and adjustment range etc
            scrollHorizontallyBy(Integer.MAX_VALUE, recycler, null);
        } else {
            scrollHorizontallyBy(-scrollX, recycler, null);
        }

    }

    private void updateWindowSizing() {
        // Counts columns that are even partly visible, e.g. 1000 px over 300 px columns gives
        // 1000/300+1 = 4, plus one for the 100 px remainder makes 5, then the total is capped at
        // the column count.
        mVisibleColumnCount = (getHorizontalSpace() / mCategoryWidth) + 1;
        if (getHorizontalSpace() % mCategoryWidth > 0) {
            mVisibleColumnCount++;
        }

        if (mVisibleColumnCount > mCategoryCount) {
            mVisibleColumnCount = mCategoryCount;
        }
    }

    private int getHorizontalSpace() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //Take leftmost measurements from the top-left child
        if (getChildCount() == 0) {
            return 0;
        }

        View firstChild = getChildAt(0);
        final ScheduleEntryView view = (ScheduleEntryView) firstChild;
        // Both limits come from the first child's column. min is how far the content has already
        // scrolled toward the end (0 when unscrolled), and max is how far the last column's right
        // edge extends past the visible area. E.g. 5 columns of 300 px in 1000 px, unscrolled,
        // with no padding: min 0, max 500.
        final int min = getDecoratedLeft(firstChild) - (view.getCategoryIndex() * mCategoryWidth) - getPaddingLeft();
        final int max = getDecoratedRight(firstChild) + ((mCategoryCount - view.getCategoryIndex() - 1) * mCategoryWidth) - getHorizontalSpace() - getPaddingRight();
        // Positive dx moves content left, so the clamped value is negated before offsetting; a
        // request of 800 becomes an offset of -500 and 500 is reported as consumed.
        dx = -(dx > 0 ? Math.min(dx, max) : Math.max(dx, min));

        // Move the children by the clamped offset
        offsetChildrenHorizontal(dx);

        return -dx;
    }

    /**
     * 0 when unscrolled and negative after scrolling toward later columns, e.g. -500 after
     * scrolling 500 px.
     */
    public int getScrollX() {

        View topLeftView = getChildAt(0);
        if (topLeftView == null) {
            return 0;
        }

        final ScheduleEntryView view = (ScheduleEntryView) topLeftView;

        //Find the offset of the first child's column start
        return getDecoratedLeft(topLeftView) - (view.getCategoryIndex() * mCategoryWidth) - getPaddingLeft();
    }

    /**
     * Same as getScrollX, but along the time axis: the first child's top minus where its start
     * time puts it unscrolled.
     */
    public int getScrollY() {

        View topLeftView = getChildAt(0);
        if (topLeftView == null) {
            return 0;
        }

        final ScheduleEntryView view = (ScheduleEntryView) topLeftView;

        //Find the offset relative to the first child's unscrolled position from the window start
        return (int) (getDecoratedTop(topLeftView) - ((view.getStartTime() - mDatawindowStart) * mScale) - getPaddingTop());
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //Take top measurements from the first child
        if (getChildCount() == 0) {
            return 0;
        }

        View firstChild = getChildAt(0);

        View lastChild = null;
        // Walks back from the last attached child to the first one whose end is after its start;
        // if none is found, child 0 is used. The content extent therefore follows adapter order,
        // not the lowest box.
        for (int i = getChildCount() - 1; i > -1; i--) {
            lastChild = getChildAt(i);
            final ScheduleEntryView view = (ScheduleEntryView) lastChild;
            if (view.getEndTime() > view.getStartTime()) {
                break;
            }
        }

        if (lastChild == null) {
            return 0;
        }

        ScheduleEntryView view = (ScheduleEntryView) firstChild;
        // Where the first child's top would be with no vertical scroll.
        long top = (long) ((view.getStartTime() - mDatawindowStart) * mScale) + getPaddingTop();

        // The last child's bottom with the current scroll offset removed, i.e. its unscrolled
        // bottom; if that fits in the vertical space, there is nothing to scroll.
        long heightVisible = getDecoratedBottom(lastChild) - (getDecoratedTop(firstChild) - top);
        if (heightVisible <= getVerticalSpace()) {
            return 0;
        }

        // Take last end time and scroll to never show empty space on the bottom
        view = (ScheduleEntryView) lastChild;
        // Extra room below the last child up to the window end, minus the bottom padding. E.g. a
        // bottom at 1200 in 1000 px of space with max 100 lets a downward scroll go at most 300
        // px.
        long max = (long) ((mDatawindowEnd - view.getEndTime()) * mScale) - getPaddingBottom();
        // The current offset, so an upward scroll stops at the unscrolled position.
        final int min = (int) (getDecoratedTop(firstChild) - top);
        dy = -(dy > 0 ? Math.min(dy, (int) (getDecoratedBottom(lastChild) - getVerticalSpace() + max)) : Math.max(dy, min));

        // Move the children by the clamped offset
        offsetChildrenVertical(dy);

        return -dy;
    }

}
