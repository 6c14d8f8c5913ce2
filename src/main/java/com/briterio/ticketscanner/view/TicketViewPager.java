/*
 * Both touch hooks test mPagingEnabled first, so while it is false the superclass never sees the
 * events. The pager then neither intercepts touches meant for its pages nor starts a drag, and
 * returning false passes the events on.
 */
package com.briterio.ticketscanner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; pages can still be changed in code.
 */
public class TicketViewPager extends ViewPager
{
	private boolean mPagingEnabled = true;

	public TicketViewPager(Context context)
	{
		super(context);
	}

	public TicketViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled)
	{
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return mPagingEnabled && super.onInterceptTouchEvent(event);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mPagingEnabled && super.onTouchEvent(event);
	}
}
