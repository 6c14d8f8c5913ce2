/*
 * Binds artist recommendation cards in the feed. The constructor resolves the views once and
 * fetches the performance repository. onBind uses card.tag to choose the favorite button type, the
 * image overlay, the module that supplies the embedded widget and the tracking category. It then
 * fills the text, image and body colour and embeds that widget. Finally it looks up a performance
 * for the artist on an io thread and binds the favorite button on the main thread. mCard holds the
 * card currently bound, so async results that arrive after the holder is rebound are dropped. A
 * click tracks the event and opens the card's link.
 */
package com.briterio.feed.viewholder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.selrania.android.application.util.TypefaceUtils;

import com.briterio.base.CoreApp;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.util.StyleUtil;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.R;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.repository.PerformanceRepository;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.view.FavoriteButton;
import com.squareup.picasso.Picasso;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ArtistRecommendationCardViewHolder extends CardViewHolder implements View.OnClickListener {

    View rootView;
    ImageView imgImage;
    TextView txtTitle;
    TextView txtPerformanceInfo;
    ViewGroup detailContainer;
    View imageOverlay;
    FavoriteButton mFavoriteButton;

    Card mCard;
    /**
     * Looked up once per holder from DatabaseStorage and reused on the io thread in every bind.
     */
    private PerformanceRepository mPerformanceRepository;

    public ArtistRecommendationCardViewHolder(View itemView) {
        super(itemView);

        rootView = ButterKnife.findById(itemView, android.R.id.content);
        imgImage = ButterKnife.findById(itemView, R.id.img_image);
        txtTitle = ButterKnife.findById(itemView, R.id.txt_title);
        txtPerformanceInfo = ButterKnife.findById(itemView, R.id.txt_performanceinfo);
        detailContainer = ButterKnife.findById(itemView, R.id.detail_container);
        imageOverlay = ButterKnife.findById(itemView, R.id.img_image_overlay);
        mFavoriteButton = ButterKnife.findById(itemView, R.id.btn_favorite);
        mFavoriteButton.setType(FavoriteButton.TYPE_SMALL);

        rootView.setOnClickListener(this);

        DatabaseStorage storage = DatabaseStorage.get(itemView.getContext());

        mPerformanceRepository = (PerformanceRepository) storage.getRepository(Performance.class);
    }

    public static ArtistRecommendationCardViewHolder from(ViewGroup parent) {
        // Inflates with the parent for layout parameters but without attaching, leaving the
        // attachment to the parent.
        return new ArtistRecommendationCardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_card_artistrecommendation, parent, false));
    }

    /**
     * Reads the background, the title and label text colour (DKGRAY when absent) and the text size
     * in px (the current size when absent) from three style resources. A typeface is applied only
     * when the style names one, so the view otherwise keeps the typeface it already had.
     */
    private void applyStyle(Context context, int containerStyle, int titleStyle, int labelStyle) {
        rootView.setBackground(StyleUtil.getDrawableFromStyle(context, containerStyle, android.R.attr.background));
        txtTitle.setTextColor(StyleUtil.getColorFromStyle(context, titleStyle, android.R.attr.textColor, Color.DKGRAY));

        String typeface = StyleUtil.getStringFromStyle(context, titleStyle, R.attr.typeface);
        if (!TextUtils.isEmpty(typeface)) {
            txtTitle.setTypeface(TypefaceUtils.load(context, typeface));
        }

        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, StyleUtil.getDimenFromStyle(context, titleStyle, android.R.attr.textSize, (int) txtTitle.getTextSize()));

        txtPerformanceInfo.setTextColor(StyleUtil.getColorFromStyle(context, labelStyle, android.R.attr.textColor, Color.DKGRAY));

        typeface = StyleUtil.getStringFromStyle(context, labelStyle, R.attr.typeface);
        if (!TextUtils.isEmpty(typeface)) {
            txtPerformanceInfo.setTypeface(TypefaceUtils.load(context, typeface));
        }

        txtPerformanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, StyleUtil.getDimenFromStyle(context, labelStyle, android.R.attr.textSize, (int) txtPerformanceInfo.getTextSize()));
    }

    @Override
    public void onBind(final Card card) {
        mCard = card;

        // These defaults hold for an empty tag, "facebook" and any unknown tag; only the two
        // spotify tags change the module and tracking category.
        String moduleName = "com.briterio.facebookconnect";
        String widgetType = "artistrecommendationwidget";
        String trackingSourceCategory = "facebook-card";

        Context context = itemView.getContext();
        // The empty check must come first because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(card.tag)) {
            applyStyle(context, R.style.cards_artistrecommend_container_friends, R.style.cards_artistrecommend_title_friends, R.style.cards_artistrecommend_label_friends);
            mFavoriteButton.setType(FavoriteButton.TYPE_SMALL);

            // hide the image overlay
            imageOverlay.setVisibility(View.GONE);
        } else {
            // All four branches apply the same three styles. "spotify_suggestions" and
            // "spotify_recommended" switch to the card-colour button, show the overlay and use the
            // musicplayer module, with "suggestion-card" or "recommendation-card" for tracking;
            // the others use the small button with no overlay.
            switch (card.tag) {
                case "facebook":
                    applyStyle(context, R.style.cards_artistrecommend_container_friends, R.style.cards_artistrecommend_title_friends, R.style.cards_artistrecommend_label_friends);
                    mFavoriteButton.setType(FavoriteButton.TYPE_SMALL);

                    // hide the image overlay
                    imageOverlay.setVisibility(View.GONE);
                    break;
                case "spotify_suggestions":
                    applyStyle(context, R.style.cards_artistrecommend_container_friends, R.style.cards_artistrecommend_title_friends, R.style.cards_artistrecommend_label_friends);
                    mFavoriteButton.setType(FavoriteButton.TYPE_CARD_COLOR);

                    // show the image overlay
                    imageOverlay.setVisibility(View.VISIBLE);

                    moduleName = "com.briterio.musicplayer";
                    trackingSourceCategory = "suggestion-card";
                    break;
                case "spotify_recommended":
                    applyStyle(context, R.style.cards_artistrecommend_container_friends, R.style.cards_artistrecommend_title_friends, R.style.cards_artistrecommend_label_friends);
                    mFavoriteButton.setType(FavoriteButton.TYPE_CARD_COLOR);

                    // show the image overlay
                    imageOverlay.setVisibility(View.VISIBLE);

                    moduleName = "com.briterio.musicplayer";
                    trackingSourceCategory = "recommendation-card";
                    break;
                default:
                    applyStyle(context, R.style.cards_artistrecommend_container_friends, R.style.cards_artistrecommend_title_friends, R.style.cards_artistrecommend_label_friends);
                    mFavoriteButton.setType(FavoriteButton.TYPE_SMALL);

                    // hide the image overlay
                    imageOverlay.setVisibility(View.GONE);
                    break;
            }
        }

        if (!TextUtils.isEmpty(card.title)) {
            txtTitle.setText(card.title);
        } else {
            txtTitle.setText("");
        }

        if (!TextUtils.isEmpty(card.card_image)) {
            Picasso.with(context).load(card.card_image).into(imgImage);
        } else {
            // Cancels any pending request and clears the old bitmap before the placeholder loads,
            // so a recycled row does not briefly show the previous artist.
            resetImage();
            Picasso.with(context).load(R.drawable.img_thumbs_artist_bigger).into(imgImage);
        }

        if (!TextUtils.isEmpty(card.body)) {
            txtPerformanceInfo.setText(card.body);
        } else {
            txtPerformanceInfo.setText("");
        }

        // Parsed with Color.parseColor, for example "#FF0000". An unparseable value throws and is
        // ignored, leaving the colour set by applyStyle.
        if (card.body_color != null) {
            try {
                int bodyTextColor = Color.parseColor(card.body_color);
                txtPerformanceInfo.setTextColor(bodyTextColor);
            } catch (Exception ex) {
                // fail silently
            }
        }

        // build the artist bundle
        Bundle b = new Bundle();
        // The artist id is always passed, as a string; the name is added only when related_title
        // is non-empty.
        b.putString("artistId", String.valueOf(card.artist_id));
        if (!TextUtils.isEmpty(card.related_title)) {
            b.putString("artistName", card.related_title);
        }

        // Removes the widget of the previously bound card before adding the new one.
        detailContainer.removeAllViews();
        CoreApp.from(itemView.getContext()).getWidget(itemView.getContext(), moduleName, widgetType, detailContainer, b);

        // find the artist in our database to get the name
        Artist artist = DataProviders.from(itemView.getContext()).get(ArtistDataProvider.class).find(mCard.artist_id + "");
        // Tracking info is set only when the artist exists locally; this lookup runs on the
        // calling thread.
        if (artist != null) {
            mFavoriteButton.setTrackingInfo(trackingSourceCategory, artist.name);
        }

        // Check to see is this artist has a performance?
        Observable.just(card.artist_id)
                .map(new Func1<Long, Performance>() {
                    @Override
                    public Performance call(Long aLong) {
                        // Runs on Schedulers.io(). A null cursor yields a null Performance, which
                        // onNext handles by binding by artist id; the cursor is closed in every
                        // other case.
                        Cursor c = mPerformanceRepository.cursorFindPerformancesByArtistId(new String[]{String.valueOf(aLong)});
                        if (c != null) {
                            try {
                                c.moveToFirst();
                                return (Performance) mPerformanceRepository.getObjectFromCursor(c);
                            } finally {
                                c.close();
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Performance>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Identity comparison against the captured card: if the holder was rebound
                        // before this result arrived, it leaves the button alone.
                        if (mCard == card) {
                            mFavoriteButton.bindArtist((int) card.artist_id);
                        }
                    }

                    @Override
                    public void onNext(Performance performance) {
                        if (mCard != card) {
                            return;
                        }
                        if (performance != null) {
                            mFavoriteButton.bind(performance);
                        } else {
                            mFavoriteButton.bindArtist((int) card.artist_id);
                        }
                    }
                });
        // Runs synchronously, before the async bind of the favorite button completes.
        mFavoriteButton.rebuildCardsOnToggle(false);
    }

    /**
     * Null-safe: does nothing when the image view was not found.
     */
    protected void resetImage() {
        if (imgImage != null) {
            Picasso.with(imgImage.getContext()).cancelRequest(imgImage);
            imgImage.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        trackOnClick();
        openUri(v.getContext(), mCard);
    }
}
