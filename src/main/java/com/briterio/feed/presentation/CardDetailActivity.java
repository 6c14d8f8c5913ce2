/*
 * Shows one feed card in full, looked up by the "id" extra of the launching intent, and finishes
 * at once when that id or the card is missing. onCreate fills the body, an optional action button,
 * a header image, one of two title variants chosen by card_type and, for artist recommendation
 * cards, a block for the related artist. When the header image is shown, the toolbar background
 * and title start transparent, and onScrollChanged fades them in once the content scrolls past the
 * image. Without an image, or when the image fails to load, the toolbar is made opaque and
 * padBelowToolbar pushes the scroll content below it. mCard, mActionBarBackgroundDrawable,
 * mToolbarTransparent and mToolbarAlphaTreshold are the state these paths share.
 */
package com.briterio.feed.presentation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.ui.util.ViewUtilsKt;
import co.selrania.android.ui.widget.NoveScrollView;

import com.briterio.base.CoreApp;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreDetailActivity;
import com.briterio.base.view.ImageViewActivity;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.feed.R;
import com.briterio.performers.view.FavoriteButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CardDetailActivity extends CoreDetailActivity implements NoveScrollView.OnScrollChangedListener {

    private Card mCard;

    // related
    private View relatedRootContainer;
    private ImageView relatedImgImage;
    private TextView relatedTxtTitle;
    private TextView relatedTxtPerformanceInfo;
    private FrameLayout relatedFriendsContainer;
    private FavoriteButton relatedFavoriteButton;

    private ImageView imageView;

    /**
     * Scroll offset at which the toolbar turns opaque. 0 means it is not computed yet, so
     * onScrollChanged derives it on the first scroll; the image error path sets Integer.MIN_VALUE
     * so that every scroll offset counts as past the threshold.
     */
    private int mToolbarAlphaTreshold = 0;
    /**
     * Tracks the toolbar's current look so onScrollChanged acts only on a change; it starts true
     * to match the alpha 0 that onCreate sets when an image is shown.
     */
    private boolean mToolbarTransparent = true;
    /**
     * The toolbar's own background drawable, captured in onCreate only when the header image is
     * visible; the image error handler checks it for null because of this.
     */
    private Drawable mActionBarBackgroundDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        mIsTopLevel = false;
        setContentView(R.layout.card_detail_activity);

        imageView = (ImageView) findViewById(R.id.detail_img);

        TextView bodyText = (TextView) findViewById(R.id.detail_body);
        TextView titleText = (TextView) findViewById(R.id.detail_title);
        TextView subtitleText = (TextView) findViewById(R.id.detail_subtitle);
        View titleContainer = findViewById(R.id.title_container);

        ImageView titleImage = (ImageView) findViewById(R.id.title_img);

        TextView cancelTitleText = (TextView) findViewById(R.id.cancel_detail_title);
        TextView cancelSubtitleText = (TextView) findViewById(R.id.cancel_detail_subtitle);
        View cancelTitleContainer = findViewById(R.id.cancel_title_container);

        TextView more_info_action = (TextView) findViewById(R.id.btn_more_info);
        final View more_info_action_container = findViewById(R.id.btn_more_info_container);

        final NoveScrollView container = (NoveScrollView) findViewById(R.id.container);

        // work with the related artist's card
        View relatedContainer = findViewById(R.id.related_container);
        relatedRootContainer = findViewById(R.id.related_root_container);
        // Hidden by default; only bindRelatedArtist makes this block visible.
        relatedRootContainer.setVisibility(View.GONE);

        relatedImgImage = (ImageView) findViewById(R.id.img_image);
        relatedTxtTitle = (TextView) findViewById(R.id.txt_title);
        relatedTxtPerformanceInfo = (TextView) findViewById(R.id.txt_performanceinfo);
        relatedFriendsContainer = (FrameLayout) findViewById(R.id.detail_container);
        relatedFavoriteButton = (FavoriteButton) findViewById(R.id.btn_favorite);
        relatedFavoriteButton.setType(FavoriteButton.TYPE_SMALL);

        // Tapping the related block opens the link of the displayed card, the same action as the
        // more-info button.
        relatedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUri(v.getContext(), mCard);
            }
        });

		/* Get the card id */
        String cardId = getIntent().getExtras().getString("id");

        if (cardId != null) {
            mCard = DataProviders.from(this).get(CardDataProvider.class).findCard(cardId);

            // Finishes before any view is bound when the provider has no card for this id.
            if (mCard == null) {
                finish();
                return;
            }

            bodyText.setText(mCard.body);

            // The action button needs both a non-empty label and a link; if either is missing, the
            // whole button container is hidden.
            if (!TextUtils.isEmpty(mCard.action_tag) && mCard.link != null) {
                more_info_action.setText(mCard.action_tag);

                more_info_action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        openUri(view.getContext(), mCard);
                    }
                });
            } else {
                more_info_action_container.setVisibility(View.GONE);
            }

            if (mCard.card_detail_image != null && !mCard.card_detail_image.isEmpty()) {
                // The URL is requested at the screen width in pixels, and the same call is
                // repeated when the image is opened full screen.
                Picasso.with(this).load(mCard.card_detail_image.getUrl(this, ScreenUtils.getWidthPx(this))).into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // Switches to the no-image look after the fact. The drawable is made
                        // opaque and the title visible, and the threshold becomes
                        // Integer.MIN_VALUE. Any later scroll y then gives newTransparent false,
                        // which equals mToolbarTransparent false, so onScrollChanged returns
                        // without undoing this.
                        imageView.setVisibility(View.GONE);
                        if (mActionBarBackgroundDrawable != null) {
                            mActionBarBackgroundDrawable.setAlpha(255);
                        }
                        mToolbarTitle.setAlpha(1f);
                        mToolbarTransparent = false;
                        mToolbarAlphaTreshold = Integer.MIN_VALUE;
                        padBelowToolbar(container);
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardDetailActivity activity = CardDetailActivity.this;

                    Intent i = new Intent(CardDetailActivity.this, ImageViewActivity.class);
                    i.putExtra("URL", mCard.card_detail_image.getUrl(activity, ScreenUtils.getWidthPx(activity)));

                    Bundle options = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The shared element name "imageview" must match the transition name that
                        // onScrollChanged restores while the toolbar is transparent.
                        options = ActivityOptions.makeSceneTransitionAnimation(CardDetailActivity.this, new Pair<View, String>(imageView, "imageview")).toBundle();
                    }
                    ActivityCompat.startActivity(activity, i, options);
                }
            });

            // Both title variants are hidden first so that exactly one is made visible below.
            titleContainer.setVisibility(View.GONE);
            cancelTitleContainer.setVisibility(View.GONE);

            // card type 4: artist recommendation
            if (mCard.card_type == 4L) {
                // info_state 0 uses the cancel variant of the title container; any other value
                // uses the normal one.
                if (mCard.info_state == 0) {
                    cancelTitleText.setText(mCard.title);
                    cancelSubtitleText.setText(mCard.subtitle);
                    cancelTitleContainer.setVisibility(View.VISIBLE);
                } else {
                    titleText.setText(mCard.title);
                    subtitleText.setText(mCard.subtitle);
                    titleContainer.setVisibility(View.VISIBLE);
                }

                // The related block is filled only for a positive related artist id.
                if (mCard.related_artist_id > 0) {
                    bindRelatedArtist();
                } else {
                    relatedRootContainer.setVisibility(View.GONE);
                }
            } else {
                titleText.setText(mCard.title);

                // card type 5: warning
                if (mCard.card_type == 5L) {
                    titleImage.setImageResource(R.drawable.ico_warning_big);
                    titleImage.setVisibility(View.VISIBLE);
                } else {
                    titleImage.setVisibility(View.GONE);
                }

                // An empty or null subtitle hides the view instead of leaving a blank line.
                if (TextUtils.isEmpty(mCard.subtitle)) {
                    subtitleText.setVisibility(View.GONE);
                } else {
                    subtitleText.setText(mCard.subtitle);
                    subtitleText.setVisibility(View.VISIBLE);
                }

                titleContainer.setVisibility(View.VISIBLE);
            }

            // if we have a displayed image, we want the toolbar transparent
            if (imageView.getVisibility() == View.VISIBLE) {
                mActionBarBackgroundDrawable = getToolbar().getBackground();
                mActionBarBackgroundDrawable.setAlpha(0);

                container.setOnScrollChangedListener(this);

                mToolbarTitle.setAlpha(0f);

                // On these older versions, alpha changes on the drawable do not redraw the toolbar
                // without help, so mDrawableCallback re-applies the background on each
                // invalidation.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
                }
            } else {
                padBelowToolbar(container);
            }
        } else {
            finish();
        }
    }

    /**
     * Shows and fills the related artist block. Empty or null text falls back to "" and an empty
     * image URL falls back to a bundled placeholder. It then embeds the artist widget from another
     * module through CoreApp, keyed by the artist id as a string, and binds the favorite button to
     * that artist.
     */
    public void bindRelatedArtist() {
        relatedRootContainer.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mCard.related_title)) {
            relatedTxtTitle.setText(mCard.related_title);
        } else {
            relatedTxtTitle.setText("");
        }
        if (!TextUtils.isEmpty(mCard.related_card_image)) {
            Picasso.with(this).load(mCard.related_card_image).into(relatedImgImage);
        } else {
            Picasso.with(this).load(R.drawable.img_thumbs_artist_bigger).into(relatedImgImage);
        }
        if (!TextUtils.isEmpty(mCard.related_subtitle)) {
            relatedTxtPerformanceInfo.setText(mCard.related_subtitle);
        } else {
            relatedTxtPerformanceInfo.setText("");
        }

        // add the preview artist widget from the facebook connect module
        Bundle b = new Bundle();
        b.putString("artistId", String.valueOf(mCard.related_artist_id));

        // Clears any widget added earlier so that binding again does not stack widgets.
        relatedFriendsContainer.removeAllViews();
        CoreApp.from(this).getWidget(this, "com.briterio.facebookconnect", "artistwidget", relatedFriendsContainer, b);

        relatedFavoriteButton.bindArtist((int) mCard.related_artist_id);
        relatedFavoriteButton.rebuildCardsOnToggle(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Waits for mToolbarTitle to be laid out, then sets the container's top padding to the title's
     * y plus its height, leaving the other paddings unchanged. For example, a title at y 24 with
     * height 56 gives a top padding of 80. Returning null satisfies the Kotlin Function1
     * signature.
     */
    private void padBelowToolbar(final NoveScrollView container) {
        ViewUtilsKt.afterLayout(mToolbarTitle, new Function1<TextView, Unit>() {
            @Override
            public Unit invoke(TextView titleText) {
                container.setPadding(container.getPaddingLeft(), (int) (titleText.getHeight() + titleText.getY()), container.getPaddingRight(), container.getPaddingBottom());
                return null;
            }
        });
    }


    /**
     * Example: a 600 px image under a 168 px toolbar gives a threshold of 432. Scrolling to y 500
     * gives newTransparent false, which differs from true, so the title and background fade to
     * opaque over 250 ms. Scrolling back to y 100 fades them out again. A threshold that computes
     * to exactly 0 is recomputed on each scroll.
     */
    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (mToolbarAlphaTreshold == 0) {
            mToolbarAlphaTreshold = imageView.getHeight() - getToolbar().getHeight();
        }

        boolean newTransparent = (y < mToolbarAlphaTreshold);

        // only do something when it's different
        if (newTransparent == mToolbarTransparent) {
            return;
        }

        if (y >= mToolbarAlphaTreshold) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The shared element name is removed while the image is scrolled under an opaque
                // toolbar and is set back when the toolbar turns transparent.
                ViewCompat.setTransitionName(imageView, null);
                mToolbarTitle.animate().alpha(1f).setDuration(250);
                // ObjectAnimator drives Drawable.setAlpha through the "alpha" property, from the
                // current value to 255.
                ObjectAnimator.ofPropertyValuesHolder(mActionBarBackgroundDrawable, PropertyValuesHolder.ofInt("alpha", 255)).setDuration(250).start();
            } else {
                mToolbarTitle.setAlpha(1f);
                mActionBarBackgroundDrawable.setAlpha(255);
            }

            mToolbarTransparent = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ViewCompat.setTransitionName(imageView, "imageview");
                mToolbarTitle.animate().alpha(0f).setDuration(250);
                ObjectAnimator.ofPropertyValuesHolder(mActionBarBackgroundDrawable, PropertyValuesHolder.ofInt("alpha", 0)).setDuration(250).start();
            } else {
                mToolbarTitle.setAlpha(0f);
                mActionBarBackgroundDrawable.setAlpha(0);
            }

            mToolbarTransparent = true;
        }
    }

    /**
     * Does nothing for a card without a link; otherwise it delegates to the link's own action.
     */
    public void openUri(Context context, Card card) {
        if (card.link != null) {
            card.link.executeAction(context, null);
        }
    }

    /**
     * Forces a redraw by setting the toolbar background to null and then back to the same drawable
     * on every invalidation. onCreate attaches it only below JELLY_BEAN_MR1, and scheduling
     * requests are ignored.
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @SuppressWarnings("deprecation")
        @Override
        public void invalidateDrawable(Drawable who) {
            // setBackground exists only from API 16, so older versions use the deprecated setter.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                getToolbar().setBackgroundDrawable(null);
                getToolbar().setBackgroundDrawable(who);
            } else {
                getToolbar().setBackground(null);
                getToolbar().setBackground(who);
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }
    };
}
