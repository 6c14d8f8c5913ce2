/*
 * Shows one artist or one performance as a card: image, title, stage, day, time info and a
 * favourite button. After inflation, injectViews finds the child views, saves their default text
 * colours and hides the day or the favourite button depending on the class name of the hosting
 * screen. bind fills the texts from either an artist or a performance; onSizeChanged supplies the
 * image width. The two share mArtist and mImageLoaded: if bind runs before the view has a size, it
 * shows the placeholder and onSizeChanged later loads the real image; if the size is already
 * known, bind loads the image itself and onSizeChanged skips it.
 */
package com.briterio.performers.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.collections.bindable.view.IBindableView;
import co.selrania.android.orm.type.ISO8601Date;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreActivity;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ArtistView extends FrameLayout implements IBindableView<ArtistViewData> {

    private FavoriteButton btnFavorite;

    private ImageView imgArtist;

    private TextView txtTitle;

    private TextView txtStage;

    private TextView txtSeparator;

    private TextView txtDay;

    private TextView txtInfo;

    /**
     * Default colours read from the layout at inflation. bind restores them when a performance has
     * no stage colour, so a colour from an earlier bind does not stay on a reused view.
     */
    private ColorStateList mStageTextColors;
    private ColorStateList mSeparatorTextColors;
    private ColorStateList mInfoTextColors;
    private ColorStateList mDayTextColors;

    /**
     * The artist currently bound, read again in onSizeChanged to load its image once the size is
     * known.
     */
    private Artist mArtist;

    /**
     * Both formats use the device's default locale; with an English locale mDateFormat turns a
     * start time into text such as "Sat, 5 Jul".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());
    private SimpleDateFormat mDayOfWeekFormat = new SimpleDateFormat("EEE", Locale.getDefault());

    /**
     * Set once an image request for the current artist has been started. bind resets it, and
     * onSizeChanged only loads when it is still false, so the image is requested once per bind.
     */
    private boolean mImageLoaded = false;

    /**
     * -1 means no size has been reported yet; while mWidth is -1, bind shows only the placeholder.
     */
    private int mWidthWithMargin = -1;
    private int mWidth = -1;
    private int mHeight = -1;

    /**
     * Cleared only in injectViews, from the host's class name, and never set back, so a hidden day
     * or favourite button stays hidden for the life of the view.
     */
    private boolean mViewHasDay = true;
    private boolean mViewHasFavorite = true;

    public ArtistView(Context context) {
        super(context);
        init(context, null);
    }

    public ArtistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context c, AttributeSet attrs) {
        // Makes the whole card take clicks and pressed state, not just its children.
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children can only be looked up once inflation is complete, so view lookup happens here
        // rather than in the constructors.
        injectViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The width goes through getImageSize, so a subclass can derive the image width from both
        // dimensions; the height itself is not stored.
        w = getImageSize(w, h);
        mWidth = w;
        // The requested image width is the view width plus 20dp in pixels; for example a 300px
        // wide view on a 2x density screen asks for a 340px image URL.
        mWidthWithMargin = (int) (w + ScreenUtils.dp2px(getContext(), 20));

        // Loads only if bind has already set an artist and has not loaded an image, which happens
        // when bind ran before the first layout.
        if (mArtist != null && !mImageLoaded) {

            String url = null;

            if (mArtist.lineup_image != null) {
                url = mArtist.lineup_image.getUrl(mWidthWithMargin);
            }

            if (url == null) {
                Picasso.with(getContext()).load(R.drawable.img_thumbs_artist_huge).into(imgArtist);
            } else {
                // Drops any request still pending for this ImageView before the URL load starts.
                Picasso.with(getContext()).cancelRequest(imgArtist);
                Picasso.with(getContext()).load(url).placeholder(R.drawable.img_thumbs_artist_huge).error(R.drawable.img_thumbs_artist_huge).into(imgArtist);
            }
            mImageLoaded = true;

        }
    }

    public ImageView getArtistImageView(){
        return imgArtist;
    }

    private void injectViews() {
        btnFavorite = ButterKnife.findById(this, R.id.btn_favorite);
        if (btnFavorite != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnFavorite.setTransitionName("favoritebutton");
        }
        imgArtist = ButterKnife.findById(this, R.id.img_artist);

        txtTitle = ButterKnife.findById(this, R.id.txt_title);

        txtStage = ButterKnife.findById(this, R.id.txt_stage);
        txtSeparator = ButterKnife.findById(this, R.id.txt_separator);
        txtDay = ButterKnife.findById(this, R.id.txt_day);

        txtInfo = ButterKnife.findById(this, R.id.txt_info);

        // A child that is missing from the layout leaves its saved colours null; the null checks
        // in bind keep those views untouched.
        mStageTextColors = txtStage != null ? txtStage.getTextColors() : null;
        mSeparatorTextColors = txtSeparator != null ? txtSeparator.getTextColors() : null;
        mInfoTextColors = txtInfo != null ? txtInfo.getTextColors() : null;
        mDayTextColors = txtDay != null ? txtDay.getTextColors() : null;

        // Adapt the layout to the hosting screen, detected by its class name
        Context c = getContext();
        // Unwraps one level of ContextWrapper so that a wrapper around the activity shows the
        // activity's own class; an Activity is itself a ContextWrapper, so it is excluded from
        // unwrapping.
        if (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        final String className = c.getClass().getName();
        // A plain substring test on the fully qualified class name, so "lineup" in either the
        // package or the class name matches. Lineup screens hide the day and keep titles to one
        // line.
        if (className.contains("lineup")) {
            mViewHasDay = false;
            if (txtDay != null) {
                txtDay.setVisibility(GONE);
            }
            if(txtTitle != null)
                txtTitle.setSingleLine(true);
        }

        // Artist detail screens hide the favourite button; mViewHasFavorite keeps bind from
        // showing it again.
        if (className.contains("ArtistDetail")) {
            mViewHasFavorite = false;
            if (btnFavorite != null) {
                btnFavorite.setVisibility(GONE);
            }
        }
    }

    /**
     * Hook for subclasses to pick the image width from the view's size; the base version uses the
     * view width unchanged.
     */
    protected int getImageSize(int width, int height) {
        return width;
    }

    @Override
    public void bind(ArtistViewData data) {
        // Stays null for artist-only data, and every stage, time, day and favourite step below
        // depends on it.
        Performance performance = null;
        if (data instanceof ArtistViewArtistData) {
            mArtist = ((ArtistViewArtistData) data).getArtist();

            // With plain artist data the favourite button is removed from its parent and the
            // reference cleared, so this view can never show it again, even if it is later bound
            // to a performance.
            if (btnFavorite != null) {
                ((ViewGroup) btnFavorite.getParent()).removeView(btnFavorite);
                btnFavorite = null;
            }

            // With no artist the method returns before touching any view, so the previous content
            // stays on screen.
            if (mArtist == null)
                return;
        } else if (data instanceof ArtistViewPerformanceData) {
            performance = ((ArtistViewPerformanceData) data).getPerformance();

            if (performance.artist == null)
                return;
            mArtist = performance.artist.get();
        } else
            return;

        EditionDate editionDate = null;

        if (performance != null) {
            // The edition date supplies the time zone for the time text and the fallback name for
            // the day; when it is null, neither time nor day is shown.
            editionDate = DataProviders.from(getContext()).get(EditionDataProvider.class).findEditionDate(performance.edition_day_id);
        }

        String title = "";
        String stage = null;
        String timeString = null;
        String day = null;
        String info = "";

        // Reset so that onSizeChanged can load the new artist's image when bind itself cannot.
        mImageLoaded = false;
        String url = null;
        // -1 marks "no stage colour", which makes the end of bind restore the saved colours.
        int stageColor = -1;

        // A non-empty performance name takes priority over the artist name; both are trimmed.
        if (performance != null && !TextUtils.isEmpty(performance.name)) {
            title = performance.name.trim();
        } else if (mArtist != null) {
            title = mArtist.name != null ? mArtist.name.trim() : "";
        }

        if (performance != null) {
            if (performance.stage != null && performance.stage.get() != null) {
                stage = performance.stage.get().name;

                // The stage's colour string is parsed with Color.parseColor; an empty string falls
                // back to the brand colour.
                if (!TextUtils.isEmpty(performance.stage.get().color))
                    stageColor = Color.parseColor(performance.stage.get().color);
                else
                    stageColor = ContextCompat.getColor(getContext(), R.color.main_brand_color);
            }

            // Equal start and end times, including both null, give no time text at all.
            if (TextUtils.equals(performance.start_time, performance.end_time)) {
                timeString = null;
            } else if (editionDate != null) {
                timeString = performance.getFormattedTimingInfo(getContext(), editionDate.time_zone);
            }

            if (editionDate != null && performance.start_time != null) {
                try {
                    Calendar startTime = ISO8601Date.ISO8601.toCalendar(performance.start_time);
                    mDayOfWeekFormat.format(startTime.getTime());
                    // For example, a start time of 5 July at 20:00 gives "Sat, 5 Jul" with an
                    // English locale.
                    day = mDateFormat.format(startTime.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    // If the start time can't be parsed, the day falls back to the edition date's
                    // name.
                    day = editionDate.name;
                }
            }
        }

        // A URL is only built once a size is known, because the image width is part of the
        // request.
        if (mWidthWithMargin != -1 && mArtist != null && mArtist.lineup_image != null) {
            url = mArtist.lineup_image.getUrl(mWidthWithMargin);
        }

        if (getContext() instanceof CoreActivity) {
            // The class name of the fragment in R.id.content picks the tracking label, with the
            // artist name as the action. The checks are independent, so a later match overrides an
            // earlier one: a name containing both "lineup" and "calendar" is tracked as
            // "calendar".
            final Fragment fragment = ((CoreActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.content);
            final String className = fragment != null ? fragment.getClass().getName() : null;

            if (className != null) {
                if (btnFavorite != null) {
                    if (performance != null) {

                        if (className.contains("lineup")) {
                            btnFavorite.setTrackingInfo(mArtist.name, "lineup");
                        }

                        if (className.contains("ProfileFragment")) {
                            btnFavorite.setTrackingInfo(mArtist.name, "profile");
                        }

                        if (className.contains("calendar")) {
                            btnFavorite.setTrackingInfo(mArtist.name, "calendar");
                        }

                        // The button is shown and bound only when the host is a CoreActivity, a
                        // content fragment exists, a performance is bound and the host is not an
                        // artist detail screen; in every other case it is hidden.
                        if (mViewHasFavorite) {
                            btnFavorite.setVisibility(VISIBLE);
                            btnFavorite.bind(performance);
                        } else {
                            btnFavorite.setVisibility(GONE);
                        }
                    } else {
                        btnFavorite.setVisibility(GONE);
                    }
                }

            } else if (btnFavorite != null) {
                btnFavorite.setVisibility(GONE);
            }
        } else if (btnFavorite != null) {
            btnFavorite.setVisibility(GONE);
        }

        // Unlike the other text views, the title is used without a null check, so the layout must
        // contain txt_title.
        txtTitle.setText(title);

        if (txtStage != null) {
            if (!TextUtils.isEmpty(stage)) {
                txtStage.setSingleLine(true);
                txtStage.setText(stage);
                txtStage.setVisibility(VISIBLE);
            } else {
                txtStage.setVisibility(GONE);
            }
        }

        if (txtDay != null) {
            if (!TextUtils.isEmpty(day) && mViewHasDay) {
                txtDay.setVisibility(VISIBLE);
                txtDay.setText(day);
            } else {
                txtDay.setVisibility(GONE);
            }
        }

        // The separator shows only between a non-empty stage and something after it: with stage
        // "Main" and a time it is visible; with stage "Main", no time and the day hidden on a
        // lineup screen it is gone.
        if (txtSeparator != null) {
              txtSeparator.setVisibility((!TextUtils.isEmpty(stage)) &&
                    (!TextUtils.isEmpty(timeString) || (!TextUtils.isEmpty(day) && mViewHasDay)) ? VISIBLE : GONE);
        }

        if (txtInfo != null) {
            if (!TextUtils.isEmpty(timeString)) {
                // Compact layouts that have none of the day, separator or stage views put
                // everything into txtInfo: stage "Main", day "Sat, 5 Jul" and a time text give
                // "Main", then the stage/time separator string, then "Sat, 5 Jul ", then the time
                // followed by a space.
                if ((txtDay == null) && (txtSeparator == null) && (txtStage == null)) {
                    if (!TextUtils.isEmpty(stage)) {
                        info += stage;
                    }
                    if(!TextUtils.isEmpty(stage)) {
                        info += getContext().getString(R.string.general_separator_stage_time);
                    }

                    if (!TextUtils.isEmpty(day) && mViewHasDay) {
                        info += day+" ";
                    }
                    info += (timeString+" ");
                } else {
                   // When the separate views exist, txtInfo holds the time text alone.
                   info = timeString;
                }
                txtInfo.setText(info);
                txtInfo.setVisibility(VISIBLE);
            } else {
                txtInfo.setVisibility(GONE);
            }
        }

        // Loads the real image only when both a size and a URL are known; otherwise the
        // placeholder is shown and, if the size is still unknown, onSizeChanged loads the image
        // later.
        if (mWidth != -1 && url != null) {
            Picasso.with(getContext()).load(url).placeholder(R.drawable.img_thumbs_artist_huge).error(R.drawable.img_thumbs_artist_huge).into(imgArtist);
            mImageLoaded = true;
        } else {
            Picasso.with(getContext()).load(R.drawable.img_thumbs_artist_huge).into(imgArtist);
        }

        // A stage colour tints all four detail texts; otherwise the colours saved at inflation are
        // put back.
        if (stageColor != -1) {
            if (txtStage != null) txtStage.setTextColor(stageColor);
            if (txtSeparator != null) txtSeparator.setTextColor(stageColor);
            if (txtInfo != null) txtInfo.setTextColor(stageColor);
            if (txtDay != null) txtDay.setTextColor(stageColor);
        } else {
            if (txtStage != null) txtStage.setTextColor(mStageTextColors);
            if (txtSeparator != null) txtSeparator.setTextColor(mSeparatorTextColors);
            if (txtInfo != null) txtInfo.setTextColor(mInfoTextColors);
            if (txtDay != null) txtDay.setTextColor(mDayTextColors);
        }

    }

    public FavoriteButton getFavoriteBtn() {
        return btnFavorite;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }
}
