/*
 * Scroll listener that tracks how far a toolbar should be pushed off screen, keeps that distance
 * between zero and the toolbar's current height, and reports it to subclasses through onMoved.
 */
package com.briterio.base.view;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener
{
    private int mToolbarOffset = 0;
    private int mToolbarHeight = -1;
    private Toolbar mToolbar;

    public HidingScrollListener(Toolbar toolbar)
    {
        mToolbar = toolbar;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        mToolbarHeight = mToolbar.getHeight();
        clipToolbarOffset();
        // The offset is clamped and reported before this scroll's dy is added. For example, with
        // height 100, offset 90 and dy 30, it reports 90 and stores 120, and the next call clamps
        // that to 100.
        onMoved(mToolbarOffset);
        if ((mToolbarOffset < mToolbarHeight && dy > 0) || (mToolbarOffset > 0 && dy < 0))
        {
            mToolbarOffset += dy;
        }
    }

    private void clipToolbarOffset()
    {
        mToolbarHeight = mToolbar.getHeight();
        if (mToolbarOffset > mToolbarHeight)
        {
            mToolbarOffset = mToolbarHeight;
        }
        else if (mToolbarOffset < 0)
        {
            mToolbarOffset = 0;
        }
    }

    public abstract void onMoved(int distance);
}
