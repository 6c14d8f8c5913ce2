/*
 * Shows one performance as a schedule entry. bind stores the performance, artist and stage colour,
 * fills the title and timing text, and paints the entry through updateFavoriteState. Favourite
 * state is kept in FavoritesDataProvider. A long click flips it there, repaints with an animation
 * and records an analytics event. While the view is attached, the broadcast receiver repaints it
 * without animation whenever the provider reports a change. A click opens the artist's page
 * through CoreApp, with schedule tracking parameters. The child views are looked up in
 * onFinishInflate, and bind and every repaint use them directly, so inflation must finish before
 * bind is called.
 */
package com.briterio.schedule.view;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.util.StyleUtil;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.schedule.R;
import com.briterio.schedule.view.scheduleview.ScheduleEntryFrameLayout;

/**
 * A schedule entry showing a single performance.
 *
 * A click opens the artist, a long click toggles the performance as favourite.
 */
public class PerformanceView extends ScheduleEntryFrameLayout implements View.OnClickListener, View.OnLongClickListener {

    // region Fields
    View bgContainer;
    /**
     * These four views and viewContainer are only assigned in onFinishInflate.
     */
    View stageIndicator;
    TextView txtTitle;
    TextView txtInfo;
    FrameLayout viewContainer;
    /**
     * Key used for every favourite lookup. Favourites are read and written per performance id, not
     * per artist id.
     */
    private int mPerformanceId;
    private int mArtistId;
    /**
     * Full stage colour, alpha included. A favourite uses it as the background; a non-favourite
     * uses it as the title colour.
     */
    private int mStageColor;
    private FavoritesDataProvider mFavoritesDataProvider;
    /**
     * The three colours below are read once in init from the text styles, falling back to light
     * grey or white when a style has no textColor.
     */
    private int mInfoColorUnselected;
    private int mInfoColorSelected;
    private int mTitleColorSelected;
    /**
     * Registered only while the view is attached. On any notification it re-reads this
     * performance's favourite state and repaints without animation.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFavoriteState(false);
        }
    };

    private String mArtistName;

    // endregion

    // region Constructors

    public PerformanceView(Context context) {
        super(context);
        init(context, null);
    }

    public PerformanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The provider is not fetched in the layout editor, so it stays null there, and
        // updateFavoriteState then treats the entry as not favourite.
        if (!isInEditMode()) {
            mFavoritesDataProvider = DataProviders.from(context).get(FavoritesDataProvider.class);
        }

        setOnClickListener(this);
        setOnLongClickListener(this);

        // The unselected info colour is used whenever the entry is not a favourite; the two
        // selected colours are used only on the unanimated favourite path.
        mInfoColorUnselected = StyleUtil.getColorFromStyle(getContext(), R.style.schedule_item_time, android.R.attr.textColor, Color.LTGRAY);
        mInfoColorSelected = StyleUtil.getColorFromStyle(getContext(), R.style.schedule_item_time_favourite, android.R.attr.textColor, Color.WHITE);
        mTitleColorSelected = StyleUtil.getColorFromStyle(getContext(), R.style.schedule_item_title_favourite, android.R.attr.textColor, Color.WHITE);

    }

    // endregion

    // region Lifecycle Methods

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewContainer = (FrameLayout) ButterKnife.findById(this, R.id.view_container);
        bgContainer = ButterKnife.findById(this, R.id.bg_container);
        stageIndicator = ButterKnife.findById(this, R.id.stage_indicator);
        txtTitle = (TextView) ButterKnife.findById(this, R.id.txt_title);
        txtInfo = (TextView) ButterKnife.findById(this, R.id.txt_info);
    }

    @Override
    protected void onAttachedToWindow() {
        // Subscribing here and unsubscribing in onDetachedFromWindow ties the receiver's lifetime
        // to the window attachment.
        if (mFavoritesDataProvider != null) {
            mFavoritesDataProvider.subscribeOnArtists(mReceiver);
        }


        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mFavoritesDataProvider != null) {
            mFavoritesDataProvider.unsubscribeFromArtists(mReceiver);
        }

        super.onDetachedFromWindow();
    }

    // endregion

    // region Public API

    public void bind(Performance performance, int stageColor, EditionDate date) {
        mPerformanceId = performance.id;

        mStageColor = stageColor;

        // A missing artist is replaced by an empty one, so the name lookups below always have an
        // object to read.
        Artist artist = performance.artist.get();
        if(artist == null) {
            artist = Artist.createEmpty();
        }

        // The id comes from the performance's string artist_id, parsed in base 10, not from the
        // artist object. A non-numeric value throws NumberFormatException.
        mArtistId = Integer.parseInt(performance.artist_id, 10);
        mArtistName = artist.name != null ? artist.name.trim() : "";

        stageIndicator.setBackgroundColor(mStageColor);

        // Must come after mPerformanceId and mStageColor are set, because updateFavoriteState
        // reads both.
        updateFavoriteState(false);

        // The performance's own name takes priority; when it is null or empty, the trimmed artist
        // name is shown instead, or an empty title if that is null too.
        if (performance.name != null && !TextUtils.isEmpty(performance.name)) {
            txtTitle.setText(performance.name.trim());
        } else {
            txtTitle.setText(artist.name != null ? artist.name.trim() : "");
        }

        txtInfo.setText(performance.getFormattedTimingInfo(getContext(), date.time_zone));

        // Entries shorter than 30 minutes get one line each for title and info; entries of 30
        // minutes or more get two. Both cases end with an ellipsis. For example, 29 minutes gives
        // one line and exactly 30 minutes gives two.
        if (performance.getEndMillis() - performance.getStartMillis() < DateUtils.MINUTE_IN_MILLIS * 30) {
            txtInfo.setMaxLines(1);
            txtInfo.setEllipsize(TextUtils.TruncateAt.END);

            txtTitle.setMaxLines(1);
            txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            txtInfo.setMaxLines(2);
            txtInfo.setEllipsize(TextUtils.TruncateAt.END);

            txtTitle.setMaxLines(2);
            txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private void updateFavoriteState(boolean animate) {
        boolean selected = mFavoritesDataProvider != null && mFavoritesDataProvider.isFavorited(mPerformanceId);
        // Masking off the alpha byte keeps the RGB but makes it fully transparent, for example
        // 0xFF3366CC becomes 0x003366CC. A non-favourite therefore has no visible background, and
        // the animations fade between these two values.
        int mStageColorFlat = mStageColor & 0x00ffffff;

        if (selected) {

            if (animate) {
                // Fades the background from transparent to the stage colour over 500 ms, then
                // turns the title white at the end. The info colour is left as it was on this
                // path.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mStageColorFlat, mStageColor);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        bgContainer.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }
                });
                colorAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        txtTitle.setTextColor(Color.WHITE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                colorAnimation.setDuration(500);
                colorAnimation.start();
            } else {
                // Without animation, a favourite gets the styled selected text colours over a
                // solid stage-coloured background.
                txtTitle.setTextColor(mTitleColorSelected);
                txtInfo.setTextColor(mInfoColorSelected);
                bgContainer.setBackgroundColor(mStageColor);
            }
        } else {

            if (animate) {
                // Fades the background from the stage colour to transparent over 500 ms, then sets
                // the title to the stage colour at the end. The info colour is not changed here.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), mStageColor, mStageColorFlat);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        bgContainer.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }
                });
                colorAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        txtTitle.setTextColor(mStageColor);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                colorAnimation.setDuration(500);
                colorAnimation.start();
            } else {
                // Without animation, a non-favourite has a stage-coloured title, the styled
                // unselected info colour and a transparent background.
                txtTitle.setTextColor(mStageColor);
                txtInfo.setTextColor(mInfoColorUnselected);
                bgContainer.setBackgroundColor(mStageColorFlat);
            }
        }
    }

    @Override
    public void onClick(View v) {
        CoreApp app = CoreApp.from(v.getContext());
        app.open(
                v.getContext(),
                app.getUriBuilder()
                        .setPath("artists/" + mArtistId)
                        .setParam("tracking", "schedule")
                        .setParam("tracking.id", "" + mPerformanceId)
                        .build());
    }

    @Override
    public boolean onLongClick(View v) {
        // Stores the opposite of the current state before repainting, so updateFavoriteState(true)
        // reads the new value and animates toward it.
        boolean shouldBeSelected = !mFavoritesDataProvider.isFavorited(mPerformanceId);
        mFavoritesDataProvider.setFavorited(mPerformanceId, shouldBeSelected);
        updateFavoriteState(true);
        // The analytics event matches the new state: added when it just became a favourite,
        // removed otherwise. Both events carry the trimmed artist name.
        if (shouldBeSelected) {
            Analytics.getAnalytics().trackPerformanceReminderAdd(mArtistName, String.valueOf(mPerformanceId), BriterioAnalytics.PerformanceReminderAddScreenName.SCHEDULE);
        } else {
            Analytics.getAnalytics().trackPerformanceReminderRemove(mArtistName, String.valueOf(mPerformanceId), BriterioAnalytics.PerformanceReminderRemoveScreenName.SCHEDULE);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only when the bounds change, the container is measured and placed to fill the area
        // inside the padding. For example, a 200 px wide entry with 8 px padding on each side
        // gives a 184 px wide container starting at x = 8.
        if (changed && viewContainer != null) {

            int width = right - left - getPaddingLeft() - getPaddingRight();
            int height = bottom - top - getPaddingTop() - getPaddingBottom();

            viewContainer.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

            viewContainer.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        }
    }

    // endregion

}
