/*
 * Shows one artist row in the feed widget. The row is clickable and uses a fixed 48dp image. After
 * binding a performance it shows either the "now" tag or the "next" tag, depending on whether that
 * performance is current. The tag views are looked up only when inflation finishes, so bind must
 * not be given performance data before onFinishInflate has run.
 */
package com.briterio.performers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;

import com.briterio.performers.R;

public class FeedWidgetArtistView extends ArtistView
{
	private View	viewTagNext;
	private View	viewTagNow;

	public FeedWidgetArtistView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public FeedWidgetArtistView(Context context)
	{
		super(context);
		init(context, null);
	}

	/**
	 * Makes the whole row take touches even before any click listener is attached.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		setClickable(true);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		injectViews();
	}

	/**
	 * Until this runs both tag fields are null, so a performance bind before inflation would fail
	 * when it changes their visibility.
	 */
	private void injectViews()
	{
		viewTagNext = ButterKnife.findById(this, R.id.cards_schedule_tag_next);
		viewTagNow = ButterKnife.findById(this, R.id.cards_schedule_tag_now);
	}

	@Override
	public void bind(ArtistViewData data)
	{
		super.bind(data);

		// Data that is not performance data leaves both tags as they were. Exactly one tag is
		// visible after a performance bind.
		if (data instanceof ArtistViewPerformanceData)
		{

			if (((ArtistViewPerformanceData) data).getPerformance().isNow())
			{
				viewTagNext.setVisibility(View.GONE);
				viewTagNow.setVisibility(View.VISIBLE);
			} else
			{
				viewTagNow.setVisibility(View.GONE);
				viewTagNext.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Ignores the screen size and always asks for 48dp, converted to pixels for the current
	 * display density.
	 */
	@Override
	protected int getImageSize(int screenWidth, int screenHeight)
	{
		return (int) ScreenUtils.dp2px(getContext(), 48);
	}
}
