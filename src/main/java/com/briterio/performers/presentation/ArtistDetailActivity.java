/*
 * Shows one artist's detail screen, built entirely in onCreate from the "artistId" intent extra,
 * and closes at once if that id is empty or no artist matches it. After loading the artist it logs
 * where the user came from (an artist or a performance selection), requests the music and
 * favorites widgets, lists dated performances in start-time order, and fills in the biography and
 * social link icons. The toolbar background and title start fully transparent. onScrollChanged
 * fades them in once the scroll passes the header, and fades them out again when the user scrolls
 * back above it. onSetContentPadding sizes the header so the image sits below the top padding.
 */
package com.briterio.performers.presentation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import butterknife.ButterKnife;

import co.selrania.android.ui.util.ViewUtilsKt;
import co.selrania.android.ui.widget.NoveScrollView;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalytics;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreDetailActivity;
import com.briterio.base.view.TagsFlowLayout;
import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.SocialLinkElement;
import com.briterio.performers.model.database.repository.PerformanceRepository;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.view.ArtistView;
import com.briterio.performers.view.ArtistViewArtistData;
import com.briterio.performers.view.DetailPerformanceListItemView;
import com.briterio.webview.view.RichTextWebView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Listens to its own scroll view. The toolbar fade depends on two fields shared between onCreate
 * and onScrollChanged: a threshold measured lazily and a flag for the current transparency.
 */
public class ArtistDetailActivity extends CoreDetailActivity implements NoveScrollView.OnScrollChangedListener {

    /**
     * Scroll view whose scroll offset drives the toolbar fade, and whose bottom margin follows the
     * system window inset.
     */
    NoveScrollView container;

    //views
    ArtistView artistView;

    ViewGroup spotifyWidget;

    ViewGroup favoritesWidget;

    RichTextWebView bioWebView;

    ViewGroup performancesContainer;

    ViewGroup socialContainer;

    /**
     * Intent extra key for a performance id. When it resolves to a performance with a name,
     * analytics logs a performance selection instead of an artist selection.
     */
    public static final String ARG_PERF_ID = "tracking.id";

    /**
     * Zero means "not measured yet". It is set on the first scroll event to header height minus
     * toolbar height, e.g. 600 - 168 = 432 px.
     */
    private int mToolbarAlphaTreshold = 0;
    /**
     * Starts true to match the zero alpha given to the title and toolbar background in onCreate.
     */
    private boolean mToolbarTransparent = true;
    /**
     * Installed only below JELLY_BEAN_MR1. Each time the drawable is invalidated (its alpha
     * changes), it is put back on the toolbar so the change gets redrawn.
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            // setBackground only exists from JELLY_BEAN (API 16), so API 15 and lower use the
            // deprecated setter. Clearing to null first makes the second call install the drawable
            // anew rather than as the same background.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                getToolbar().setBackgroundDrawable(null);
                getToolbar().setBackgroundDrawable(who);
            } else {
                getToolbar().setBackground(null);
                getToolbar().setBackground(who);
            }
        }

        // Left empty: alpha changes go through ObjectAnimator and setAlpha, not through drawable
        // scheduling.
        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }
    };

    /**
     * Stays null when onCreate finishes early, which is why onResume checks it.
     */
    private Artist mArtist;

    /**
     * The toolbar's own background drawable; its alpha is changed in place to fade the bar.
     */
    private Drawable mActionBarBackgroundDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        super.onCreate(savedInstanceState);
        mIsTopLevel = false;
        setContentView(R.layout.performers_activity_artist);
        artistView = ButterKnife.findById(this, R.id.view_artist);
        spotifyWidget = ButterKnife.findById(this, R.id.spotify_widget);
        favoritesWidget = ButterKnife.findById(this, R.id.favorites_widget);
        bioWebView = findViewById(R.id.webViewBiography);
        container = ButterKnife.findById(this, R.id.container);
        performancesContainer = ButterKnife.findById(this, R.id.performanceItemsContainer);
        socialContainer = findViewById(R.id.social_container);

        TagsFlowLayout tagsFlowLayout = findViewById(R.id.tagsFlowLayout);

        // Gives the scroll view a bottom margin equal to the system bottom inset so its content
        // ends above the navigation bar. The insets are returned unconsumed so other views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(container, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                ViewUtilsKt.setMargin(container, null, null, null, insets.getSystemWindowInsetBottom());
                return insets;
            }
        });

        // A missing or empty id, or an id with no matching artist, finishes the activity and
        // returns before any view is bound.
        String artistId = getIntent().getStringExtra("artistId");
        boolean autoPlay = getIntent().getBooleanExtra("autoplay",false);
        if (TextUtils.isEmpty(artistId)) {
            finish();
            return;
        }
        mArtist = DataProviders.from(this).get(ArtistDataProvider.class).find(artistId);
        if (mArtist == null) {
            finish();
            return;
        }

        String tracking = getIntent().getStringExtra("tracking");
        String performanceId = getIntent().getStringExtra(ARG_PERF_ID);

        tagsFlowLayout.bind(mArtist.tags);
        PerformanceRepository performanceRepository = (PerformanceRepository) DatabaseStorage.get(this).getRepository(Performance.class);
        Performance performance = null;
        // The performance is looked up only when an id was passed; otherwise it stays null and the
        // artist branch below is used.
        if (performanceId != null) {
            performance = performanceRepository.select(performanceId);
        }

        //if there is a performance use only the tracking.id and not all the trackings
        if (tracking != null && mArtist != null && (performance == null || performance.name == null)) {
            // Used when there is no performance or it has no name. Tracking strings map to screen
            // names and anything unknown falls back to LINEUP, e.g. "search" gives SEARCH while
            // "calendar" gives LINEUP here.
            BriterioAnalytics.ArtistSelectedScreenName screenName;
            switch (tracking) {
                case "schedule":
                    screenName = BriterioAnalytics.ArtistSelectedScreenName.SCHEDULE;
                    break;
                case "lineup":
                    screenName = BriterioAnalytics.ArtistSelectedScreenName.LINEUP;
                    break;
                case "search":
                    screenName = BriterioAnalytics.ArtistSelectedScreenName.SEARCH;
                    break;
                case "recommendation card":
                    screenName = BriterioAnalytics.ArtistSelectedScreenName.RECOMMENDATION_CARD;
                    break;
                case "my profile":
                    screenName = BriterioAnalytics.ArtistSelectedScreenName.MY_PROFILE;
                    break;
                case "artists":
                    screenName = BriterioAnalytics.ArtistSelectedScreenName.ARTISTS;
                    break;
                case "mini schedule":
                    screenName = BriterioAnalytics.ArtistSelectedScreenName.MINI_SCHEDULE;
                    break;
                case "related artist":
                    screenName = BriterioAnalytics.ArtistSelectedScreenName.RELATED_ARTIST;
                    break;
                default:
                    screenName = BriterioAnalytics.ArtistSelectedScreenName.LINEUP;
                    break;
            }
            Analytics.getAnalytics().trackArtistSelected(mArtist.name, String.valueOf(mArtist.id), screenName);

        } else if (tracking != null && performanceId != null) {
            // Reached when the performance resolved with a name. This mapping has CALENDAR but no
            // search, artists or recommendation card entries, which fall back to LINEUP.
            BriterioAnalytics.PerformanceSelectedScreenName screenName;
            switch (tracking) {
                case "schedule":
                    screenName = BriterioAnalytics.PerformanceSelectedScreenName.SCHEDULE;
                    break;
                case "calendar":
                    screenName = BriterioAnalytics.PerformanceSelectedScreenName.CALENDAR;
                    break;
                case "lineup":
                    screenName = BriterioAnalytics.PerformanceSelectedScreenName.LINEUP;
                    break;
                case "related artist":
                    screenName = BriterioAnalytics.PerformanceSelectedScreenName.RELATED_ARTIST;
                    break;
                case "my profile":
                    screenName = BriterioAnalytics.PerformanceSelectedScreenName.MY_PROFILE;
                    break;
                case "mini schedule":
                    screenName = BriterioAnalytics.PerformanceSelectedScreenName.MINI_SCHEDULE;
                    break;
                default:
                    screenName = BriterioAnalytics.PerformanceSelectedScreenName.LINEUP;
                    break;
            }
            if (performance != null)
                Analytics.getAnalytics().trackPerformanceSelected(performance.name, String.valueOf(performance.id),screenName);
        }

        // The music widget is requested only when the artist has tracks; the favorites widget
        // below is always requested.
        if (mArtist.tracks != null && !mArtist.tracks.isEmpty()) {
            Bundle widgetBundle = new Bundle();
            widgetBundle.putString("artistId", mArtist.getId());
            widgetBundle.putString("artistName", mArtist.name);
            widgetBundle.putBoolean("autoplay", autoPlay);
            CoreApp.from(this).getWidget(this, "com.briterio.musicplayer", "artistwidget", spotifyWidget, widgetBundle);
        }

        Bundle favoritesWidgetBundle = new Bundle();
        favoritesWidgetBundle.putString("artistId", artistId);

        CoreApp.from(this).getWidget(this, "com.briterio.facebookconnect", "artistrecommendationwidget", favoritesWidget, favoritesWidgetBundle);

        artistView.bind(new ArtistViewArtistData(mArtist));
        artistView.getTxtTitle().setText(mArtist.name != null ? mArtist.name.trim() : "");
        // Cleared first so the container holds only the items added here.
        performancesContainer.removeAllViews();
        if (mArtist.performances != null) {
            List<Performance> performances = new ArrayList<Performance>();
            // Performances without an edition day id are left out of the list.
            for (int i = 0; i < mArtist.performances.size(); i++) {
                Performance perf = mArtist.performances.get(i);
                if(TextUtils.isEmpty(perf.edition_day_id)) {
                    continue;
                }
                performances.add(perf);
            }

            // Sorts ascending by start time in whole seconds, e.g. 5000 ms vs 2500 ms gives (2500
            // / 1000) = 2, so the 2500 ms item comes first. Starts less than a second apart
            // compare equal.
            Collections.sort(performances, new Comparator<Performance>() {
                @Override
                public int compare(Performance o1, Performance o2) {
                    return (int)((o1.getStartMillis() - o2.getStartMillis()) / 1000);
                }
            });

            final LayoutInflater li = LayoutInflater.from(this);
            for (int i = 0; i < performances.size(); i++) {
                Performance perf = performances.get(i);
                // Inflated against the container to get its layout params, but not attached,
                // because addView attaches it after binding.
                DetailPerformanceListItemView view = (DetailPerformanceListItemView) li.inflate(R.layout.performers_view_li_performance,performancesContainer,false);
                view.bind(perf);
                performancesContainer.addView(view);
            }
        }

        setToolbarTitle(mArtist.name);

        // A null or empty biography binds an empty string, so the web view is cleared rather than
        // left unbound.
        if (TextUtils.isEmpty(mArtist.biography))
            bioWebView.bind("");
        else bioWebView.bind(mArtist.biography);

        // Background and title start at zero alpha, matching mToolbarTransparent being true.
        mActionBarBackgroundDrawable = getToolbar().getBackground();
        mActionBarBackgroundDrawable.setAlpha(0);

        mToolbarTitle.setAlpha(0);

        container.setOnScrollChangedListener(this);

        // Only older platforms need the callback to push alpha changes back onto the toolbar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            mActionBarBackgroundDrawable.setCallback(mDrawableCallback);

        // Hidden when there are no links at all. Otherwise one themed icon is added per link, but
        // Spotify and Deezer links are skipped when their module is not installed.
        if (mArtist.links == null || mArtist.links.asList().isEmpty()) {
            socialContainer.setVisibility(View.GONE);
        } else {
            socialContainer.setVisibility(View.VISIBLE);

            final boolean hasDeezer = CoreApp.from(this).hasModule("com.briterio.deezer");
            final boolean hasSpotify = CoreApp.from(this).hasModule("com.briterio.spotify");

            for (final SocialLinkElement socialLink : mArtist.links.asList()) {
                if ( (socialLink.type == SocialLinkElement.Type.SPOTIFY_ARTIST && !hasSpotify) ||
                        (socialLink.type == SocialLinkElement.Type.DEEZER_ARTIST && !hasDeezer)) {
                    continue;  // Skip links from disabled modules
                }

                // The icon's look comes entirely from the style of its link type, applied through
                // a themed context.
                ImageView icon = new AppCompatImageView(new ContextThemeWrapper(this, socialLink.type.getStyle()));
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                icon.setLayoutParams(params);
                // The click is logged only when the artist has a name, but the link is always
                // launched.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mArtist.name != null) {
                            Analytics.getAnalytics().trackArtistClickSocialLink(mArtist.name,mArtist.getId(),socialLink.getAnalyticsLink());
                        }
                        socialLink.launch(ArtistDetailActivity.this, socialLink.value);
                    }
                });

                socialContainer.addView(icon);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the lineup menu item is announced again
        // whenever the screen returns.
        CoreApp.from(this).announceMenuitemChange("com.briterio.lineup");

        // Guard for the case where onCreate finished without loading an artist.
        if (mArtist != null) {
            Analytics.getAnalytics().trackArtistDetailView(mArtist.name,String.valueOf(mArtist.id));
        }
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Measured on first scroll, when the header has been laid out. If the result is 0 it is
        // measured again on the next event.
        if (mToolbarAlphaTreshold == 0) {
            int h0 = artistView.getHeight(); // header
            int smallTitleHeight = getToolbar().getHeight();
            mToolbarAlphaTreshold = h0 - smallTitleHeight;
        }

        // Transparent while the scroll offset is above the threshold, e.g. y = 300 with threshold
        // 432.
        boolean newTransparent = y < mToolbarAlphaTreshold;
        // Acts only when the state flips. Going opaque drops the header's transition name and
        // fades the title and background in over 250 ms; older platforms switch instantly.
        if (newTransparent != mToolbarTransparent && !newTransparent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ViewCompat.setTransitionName(artistView, null);
                mToolbarTitle.animate().alpha(1).setDuration(250);
                ObjectAnimator.ofPropertyValuesHolder(mActionBarBackgroundDrawable, PropertyValuesHolder.ofInt("alpha", 0xFF))
                .setDuration(250).start();
            } else {
                mToolbarTitle.setAlpha(1.0f);
                mActionBarBackgroundDrawable.setAlpha(0xFF);
            }

            mToolbarTransparent = newTransparent;
        } else if (newTransparent != mToolbarTransparent) {
            // Going back to transparent restores the "artistview" transition name and fades the
            // title and background to zero. The flag is updated only in these two branches, so
            // repeated events in the same state do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ViewCompat.setTransitionName(artistView, "artistview");
                mToolbarTitle.animate().alpha(0).setDuration(250);
                ObjectAnimator.ofPropertyValuesHolder(mActionBarBackgroundDrawable, PropertyValuesHolder.ofInt("alpha", 0))
                        .setDuration(250).start();
            } else {
                mToolbarTitle.setAlpha(0f);
                mActionBarBackgroundDrawable.setAlpha(0);
            }

            mToolbarTransparent = newTransparent;
        }
    }

    /**
     * Makes the header as tall as the top padding plus the image height, e.g. 80 + 600 = 680 px.
     * artistView is assigned only after super.onCreate, so a call before that finds it null and is
     * skipped.
     */
    @Override
    protected void onSetContentPadding(int top, int bottom) {
        super.onSetContentPadding(top, bottom);

        if (artistView != null) {
            artistView.getLayoutParams().height = top + getResources().getDimensionPixelSize(R.dimen.artistview_image_height);
            artistView.requestLayout();
        }
    }
}
