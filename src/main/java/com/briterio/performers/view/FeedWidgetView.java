/*
 * Shows up to two favourite performances in a frame layout. Ones happening now come first, then
 * ones starting later. Each is bound to one of two artist rows, and tapping a row opens that
 * artist's page. A "more" button appears only when there are more than two candidates, and the
 * whole widget is hidden when there are none. The favourites collection is fetched when the view
 * is built. It is read once by update, which onFinishInflate calls after injectViews, because
 * update needs the row, button and separator views.
 */
package com.briterio.performers.view;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import co.selrania.android.collections.collections.observable.IObservableCollection;

import com.briterio.base.CoreApp;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.provider.FavoritesDataProvider;

import java.util.ArrayList;
import java.util.List;

public class FeedWidgetView extends FrameLayout
{
	/**
	 * Two slots, matching the two row ids looked up in injectViews. The limit of 2 in update
	 * mirrors this length.
	 */
	private FeedWidgetArtistView[]	mFeedWidgetArtistViews	= new FeedWidgetArtistView[2];
	private FrameLayout				btnMore;
	/**
	 * Read only when update runs, so the rows show the favourites as they stood at that moment.
	 */
	private IObservableCollection<Performance> mFavorites;
	private LinearLayout feedWidget;
	private View sep;

	public FeedWidgetView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public FeedWidgetView(Context context)
	{
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs)
	{
		mFavorites = DataProviders.from(context).get(FavoritesDataProvider.class).getFavoritePerformances();
	}

	/**
	 * Keeps collection order and skips null items, returning only performances whose isNow is
	 * true.
	 */
	private List<Performance> getCurrentFavorites()
	{
		List<Performance> result = new ArrayList<>();
		for (int i = 0; i < mFavorites.size(); i++)
		{
			Performance performance = mFavorites.getItem(i);
			if (performance != null && performance.isNow())
			{
				result.add(performance);
			}
		}

		return result;
	}

	/**
	 * Keeps performances that start strictly after the current time. A start equal to now is
	 * excluded.
	 */
	private List<Performance> getUpcomingFavorites()
	{
		List<Performance> result = new ArrayList<>();

		long now = System.currentTimeMillis();
		for (int i = 0; i < mFavorites.size(); i++)
		{
			Performance performance = mFavorites.getItem(i);
			if (performance != null && performance.getStartMillis() > now)
			{
				result.add(performance);
			}
		}
		
		return result;
	}

	private void update()
	{
		if (mFeedWidgetArtistViews == null)
		{
			return;
		}

		// Hides both rows first, so only the slots filled below become visible. With one
		// performance, the second row stays gone.
		for (int i = 0; i < mFeedWidgetArtistViews.length; i++)
		{
			mFeedWidgetArtistViews[i].setVisibility(View.GONE);
		}

		// Current favourites are added before upcoming ones, so a running performance always takes
		// the first slot.
		List<Performance> performances = new ArrayList<>();
		performances.addAll(getCurrentFavorites());
		performances.addAll(getUpcomingFavorites());
		
		// Example: with three candidates, rows 0 and 1 are bound, the third is only counted, and
		// btnMore is shown.
		for (int i = 0; i < performances.size() && i < 2; i++)
		{
			bind(performances.get(i), mFeedWidgetArtistViews[i]);
		}

		if (performances.isEmpty())
		{
			feedWidget.setVisibility(View.GONE);
		}
		else
		{
			feedWidget.setVisibility(View.VISIBLE);
		}

		if (performances.size() > 2)
		{
			btnMore.setVisibility(View.VISIBLE);
		}
		else
		{
			btnMore.setVisibility(View.GONE);
		}

		// With a single row there is nothing to separate, so the separator between the rows is
		// hidden.
		if (performances.size() == 1)
		{
			sep.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		injectViews();

		// Must come after injectViews, since update dereferences the views it assigns.
		update();
	}

	private void injectViews()
	{
		mFeedWidgetArtistViews[0] = ButterKnife.findById(this, R.id.view_performance_1);
		mFeedWidgetArtistViews[1] = ButterKnife.findById(this, R.id.view_performance_2);

		btnMore = ButterKnife.findById(this, R.id.btn_more);
		// Opens the favourites path through the application's URI builder and router.
		btnMore.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Uri uri = CoreApp.from(getContext()).getUriBuilder()
						.setPath("favourites")
						.build();
				CoreApp.from(getContext()).open(getContext(), uri);
			}
		});

		feedWidget = ButterKnife.findById(this, R.id.view_feedwidget);
		sep = ButterKnife.findById(this, R.id.sep);
	}

	/**
	 * Makes the row visible, wraps the performance for ArtistView.bind, and sets a listener that
	 * opens the artist page.
	 */
	private void bind(final Performance p, final ArtistView view)
	{
		view.setVisibility(View.VISIBLE);
		view.bind(new ArtistViewPerformanceData(p));
		view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = null;

				// A shared-element transition is possible only from an Activity on API 21 or
				// higher. Otherwise bundle stays null and the page opens without the animation.
				if (getContext() instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					// Pairs the artist image with the view carrying the transition name
					// "artistimage" in the opened screen.
					@SuppressWarnings("unchecked")
					Pair<View, String> pair = new Pair(view.getArtistImageView(), "artistimage");
					bundle = ActivityOptions.makeSceneTransitionAnimation((Activity)getContext(), pair).toBundle();
				}

				CoreApp app = CoreApp.from(getContext());
				// Builds the path "artists/" plus the artist id. It passes the performance id as
				// tracking.id and labels the source as the mini schedule.
				app.open(getContext(), app.getUriBuilder()
						.setPath("artists/" + p.artist_id)
						.setParam("tracking.id", "" + p.id)
						.setParam("tracking", "mini schedule")
						.build(), bundle);

			}
		});
	}
}
