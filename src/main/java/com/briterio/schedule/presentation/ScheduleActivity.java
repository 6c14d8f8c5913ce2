/*
 * Shows the stages of one edition day, picked in a day selector, with a favourites-only toggle and
 * a popup for reordering stages. A day selection or a reorder runs reloadDate, which tracks the
 * view and calls open only when the day changed or a reload is forced. open loads stages through
 * the data providers, passing the intent's "filter" and "mode" extras, and switches between the
 * schedule and the empty view. mPreviousDate holds the last opened day, and the overlay's
 * visibility is the one flag for whether the popup is open. Scrolling the schedule slides the
 * toolbar out and back.
 */
package com.briterio.schedule.presentation;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;

import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalytics;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreDetailActivity;
import com.briterio.base.view.DaySelectorView;
import com.briterio.base.view.EditionDateEntry;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.performers.model.provider.StageDataProvider;
import com.briterio.schedule.R;
import com.briterio.schedule.reordering.StageReorderView;
import com.briterio.schedule.reordering.StagesListAdapter;
import com.briterio.schedule.view.ScheduleLayout;
import com.briterio.tutorial.view.TutorialView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ScheduleActivity extends CoreDetailActivity
		implements AdapterView.OnItemSelectedListener, ScheduleLayout.ScheduleScrollListener, StagesListAdapter.OnStageReorderedListener {

	DaySelectorView daySelector;

	ScheduleLayout schedule;

	View empty;

    private View mOverlay;

	private StageReorderView mStageReorderView;

	/**
	 * When true, open loads only favourite stages and hands the favourite ids to the schedule; the
	 * favourites menu item flips it.
	 */
	private boolean mFavoritesOnly = false;

	/**
	 * Day last opened by reloadDate, compared by equals to skip reloading an unchanged day. It is
	 * null until a day is first opened, and open ignores null.
	 */
	private EditionDate mPreviousDate;

    /**
     * Keys passed to showTutorialIfNecessary, one for each tutorial.
     */
    private static final String TUTORIAL_SCHEDULE = "TUTORIAL_SCHEDULE";
    private static final String TUTORIAL_REORDER = "TUTORIAL_REORDER";

    private TutorialView mTutorialView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_activity_schedule);
		setToolbarTitle(getString(R.string.schedule_title));

        mTutorialView = ButterKnife.findById(this, R.id.tutorialView);
        mTutorialView.showTutorialIfNecessary(TUTORIAL_SCHEDULE, getSchedulePages());
        // The tutorial view decides whether to show itself, so its visibility afterwards is
        // checked to track only a tutorial that actually appeared.
        if (mTutorialView.getVisibility() == View.VISIBLE) {
            Analytics.getAnalytics().trackTutorialView(BriterioAnalytics.TutorialViewScreenName.SCHEDULE);
        }

		schedule = ButterKnife.findById(this, R.id.scheduleLayout);

		empty = ButterKnife.findById(this, R.id.empty_container);

        mOverlay = ButterKnife.findById(this, R.id.overlay);
		mStageReorderView = ButterKnife.findById(this, R.id.list_stages);
		mStageReorderView.setOnStageReorderedListener(this);

        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReorderDialog();
            }
        });

        // The toolbar height is known only after layout, so a listener that removes itself on
        // first call reads it once and gives it to the schedule as the stage list offset.
        getToolbar().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getToolbar().getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    getToolbar().getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }

                int toolbarHeight = getToolbar().getMeasuredHeight();
                schedule.setStageListOffset(toolbarHeight);
            }
        });

		daySelector = ButterKnife.findById(this, R.id.dayselector);
		daySelector.setOnItemSelectedListener(this);

        /* Dismiss stage reorder popup when tapping outside of it */
        daySelector.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is consumed only on ACTION_UP while the popup is open, so that tap
                // just closes it; returning false otherwise leaves the selector's normal handling.
                if (event.getAction() == MotionEvent.ACTION_UP && isReorderDialogOpened()) {
                    hideReorderDialog();
                    return true;
                }
                return false;
            }
        });
	}

	@Override
	public void onStagesReordered(List<Stage> sortedStages) {
		// Stores the order as stage ids by position, e.g. stages A, B, C dragged into C, A, B save
		// the ids of C, A and B in that order.
		String[] order = new String[sortedStages.size()];
		for (int i = 0, size = sortedStages.size(); i < size; i++) {
			order[i] = sortedStages.get(i).getId();
		}

		UserPreferences.setStagesOrder(this, order);

		/* Force a reload of the current date even though it hasn't changed */
		reloadDate(true);
	}

	@Override
	protected void onResume() {
        super.onResume();
        // The listener is set here and cleared in onPause, so toolbar animations run only while
        // the activity is resumed.
        schedule.setScheduleScrollListener(this);
		schedule.onResume();

        CoreApp.from(this).announceMenuitemChange("com.briterio.schedule");
		// track
		BriterioAnalytics.ScheduleOrientationChangedOrientation orientation = (ScreenUtils.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT ? BriterioAnalytics.ScheduleOrientationChangedOrientation.PORTRAIT : BriterioAnalytics.ScheduleOrientationChangedOrientation.LANDSCAPE);
		// Any orientation other than portrait is reported as landscape, once on each resume.
		Analytics.getAnalytics().trackScheduleOrientationChanged(orientation);
	}
    @Override
    protected void onPause() {
        schedule.setScheduleScrollListener(null);
        super.onPause();
    }

	/**
	 * Does nothing for a null date, which happens when the favourites toggle fires before any day
	 * is open.
	 */
	private void open(EditionDate date) {
        if (date != null) {
            // Either extra may be absent; the values go to the stage provider and the schedule as
            // they are.
            String entity = getIntent().getStringExtra("filter");
            String mode = getIntent().getStringExtra("mode");

            List<Stage> stages;
            // Stays null unless favourites-only, so the call after open clears the favourite ids
            // in that case.
            Set<String> favorites = null;
            if (mFavoritesOnly) {
                favorites = DataProviders.from(this).get(FavoritesDataProvider.class).getFavorites();
                stages = DataProviders.from(this).get(StageDataProvider.class).getFavoriteStagesForDay(date.id, favorites, entity, mode);
            } else {
                stages = DataProviders.from(this).get(StageDataProvider.class).getStagesForDay(date.id, entity, mode);
                schedule.setFavoriteIds(null);
            }

            // A false result shows the empty container instead of the schedule.
            boolean valid = schedule.open(date, stages, entity, mode);
            if (valid) {
                empty.setVisibility(View.GONE);
                schedule.setVisibility(View.VISIBLE);
            }
            else {
                empty.setVisibility(View.VISIBLE);
                schedule.setVisibility(View.GONE);
            }

            schedule.setFavoriteIds(favorites);
        }
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Items in the selector are EditionDateEntry objects.
		final EditionDateEntry item = (EditionDateEntry) parent.getItemAtPosition(position);

		final EditionDate date = item.getDate();

        // Calendar.MONTH is zero-based, hence the +1. The format gives day, month and four-digit
        // year with no separators, e.g. day 7 of month 9 starts "0709". Locale.ENGLISH keeps the
        // digits ASCII on any device locale.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date.getStartMillis());
        int day_of_month = day.get(Calendar.DAY_OF_MONTH);
        int month = 1 + day.get(Calendar.MONTH);
        int year = day.get(Calendar.YEAR);
        Analytics.getAnalytics().trackSchedulePickDay(String.valueOf(date.id), date.name, String.format(Locale.ENGLISH, "%02d%02d%04d", day_of_month, month, year));

        // reloadDate reads the selection back from daySelector instead of receiving this date.
        reloadDate(false);
	}

	/**
	 * Always tracks a schedule view, even when no reload follows. With force true it reopens the
	 * same day and leaves the reorder view's current day unchanged.
	 */
	private void reloadDate(boolean force) {
		final EditionDate date = ((EditionDateEntry) daySelector.getItemAtPosition(daySelector.getSelectedItemPosition())).getDate();

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date.getStartMillis());
        int day_of_month = day.get(Calendar.DAY_OF_MONTH);
        int month = 1 + day.get(Calendar.MONTH);
        int year = day.get(Calendar.YEAR);
        // A null day name is sent as an empty string here, while onItemSelected passes the name
        // unchanged.
        Analytics.getAnalytics().trackScheduleView(String.valueOf(date.id), date.name != null ? date.name : "", String.format(Locale.ENGLISH, "%02d%02d%04d", day_of_month, month, year));
		if (!date.equals(mPreviousDate) || force) {
			if (!force) {
				// don't do this during re-order
				mStageReorderView.setCurrentDay(date.id);
			}
			open(date);
			mPreviousDate = date;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onStartScroll() {
		// Slides the toolbar up by its own height over 250 ms; onStopScroll brings it back to
		// zero.
		getToolbar().animate()
				.translationY(-getToolbar().getHeight())
				.setDuration(250);
	}

	@Override
	public void onStopScroll() {
		getToolbar().animate()
				.translationY(0)
				.setDuration(250);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Both menus are inflated into the same menu, search first.
        inflater.inflate(R.menu.search_menu, menu);
        inflater.inflate(R.menu.schedule_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.btn_favorites) {
			mFavoritesOnly = !mFavoritesOnly;
			item.setIcon(mFavoritesOnly ? R.drawable.ico_heart_white_active : R.drawable.ico_heart_white_inactive);
			item.setTitle(mFavoritesOnly ? R.string.schedule_btn_favorites_enabled : R.string.schedule_btn_favorites_disabled);
			// Reopens the last day with the new filter without going through reloadDate.
			open(mPreviousDate);
			
			return true;
		} else if (item.getItemId() == R.id.btn_reorder) {
            // The same menu item both opens and closes the popup.
            if (isReorderDialogOpened()) {
                hideReorderDialog();
            } else {
                showReorderDialog();
            }

            return true;
        }

		return super.onOptionsItemSelected(item);
	}

    /**
     * The overlay becomes visible first, which from then on marks the popup as open.
     */
    private void showReorderDialog() {
        Analytics.getAnalytics().trackScheduleEditStageSelect();

        mOverlay.setVisibility(View.VISIBLE);

        mTutorialView.showTutorialIfNecessary(TUTORIAL_REORDER, getReorderPages());
        if (mTutorialView.getVisibility() == View.VISIBLE) {
            Analytics.getAnalytics().trackTutorialView(BriterioAnalytics.TutorialViewScreenName.REORDER);
        }

		// The pivot sits near the top-right corner, at 95% of the width and 5% of the height, so
		// the popup grows out of that corner.
		ViewCompat.setPivotX(mStageReorderView, mStageReorderView.getWidth() * 0.95f);
		ViewCompat.setPivotY(mStageReorderView, mStageReorderView.getHeight() * 0.05f);

		mStageReorderView.setVisibility(View.VISIBLE);
		// Starts at 85% scale and fully transparent, then grows to full size and opacity over 150
		// ms.
		mStageReorderView.setScaleX(0.85f);
		mStageReorderView.setScaleY(0.85f);
		mStageReorderView.setAlpha(0);

		ViewCompat.animate(mStageReorderView)
				.scaleX(1f)
				.scaleY(1f)
				.alpha(1f)
				.setInterpolator(new DecelerateInterpolator())
				.setStartDelay(0)
				.setDuration(150);
    }

    /**
     * The overlay is hidden first, so isReorderDialogOpened already returns false while the
     * closing animation runs.
     */
    private void hideReorderDialog() {
		mOverlay.setVisibility(View.GONE);
        mTutorialView.hideTutorial(null);

		// The view stays visible while it shrinks back to 85% and fades out, and is made invisible
		// only when the animation ends.
		mStageReorderView.setVisibility(View.VISIBLE);
		mStageReorderView.setScaleX(1f);
		mStageReorderView.setScaleY(1f);

		ViewCompat.animate(mStageReorderView)
				.scaleX(0.85f)
				.scaleY(0.85f)
				.alpha(0f)
				.setInterpolator(new AccelerateInterpolator())
				.setStartDelay(0)
				.setDuration(150)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						// INVISIBLE rather than GONE keeps the view in layout with its size.
						mStageReorderView.setVisibility(View.INVISIBLE);
					}
				});
    }

    private boolean isReorderDialogOpened() {
        // The overlay's visibility is the only record of whether the popup is open.
        return mOverlay.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // Back closes the reorder popup first and leaves the screen only when no popup is open.
        if (isReorderDialogOpened()) {
            hideReorderDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds four title and body pairs, in the order the tutorial pages appear.
     */
    public Pair<CharSequence, CharSequence>[] getSchedulePages() {
        List<Pair<CharSequence, CharSequence>> pages = new ArrayList<>();

        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_1), getString(R.string.schedule_tutorial_body_1)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_2), getString(R.string.schedule_tutorial_body_2)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_3), getString(R.string.schedule_tutorial_body_3)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_4), getString(R.string.schedule_tutorial_body_4)));
        // A generic array can't be created directly, so a raw Pair array of the right size is
        // allocated and filled by toArray.
        @SuppressWarnings("unchecked")
        Pair<CharSequence, CharSequence>[] result = new Pair[pages.size()];

        return pages.toArray(result);
    }

    /**
     * Builds the single title and body page for the reorder tutorial.
     */
    public Pair<CharSequence, CharSequence>[] getReorderPages() {
        List<Pair<CharSequence, CharSequence>> pages = new ArrayList<>();

        pages.add(Pair.create(getString(R.string.schedule_reorder_tutorial_title), getString(R.string.schedule_reorder_tutorial_body)));
        @SuppressWarnings("unchecked")
        Pair<CharSequence, CharSequence>[] result = new Pair[pages.size()];

        return pages.toArray(result);
    }

}
