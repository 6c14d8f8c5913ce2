/*
 * Binds a card that invites the user to connect a social account. onBind first clears pending
 * image loads. It then picks the icon either from the card image or from social_link_name
 * ("facebook", "spotify", "deezer"), loads an optional background image at screen width, and sets
 * the title and body. Colours and typefaces come first from the card's colour strings; when the
 * card has no bg_color, the matching service's styles override them. After layout, the constructor
 * stretches the background image to the card's height. A tap records the click, including the
 * service when known, and opens the card's URI.
 */
package com.briterio.feed.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.application.util.TypefaceUtils;
import co.selrania.android.ui.util.ViewUtilsKt;

import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalytics;
import com.briterio.base.util.StyleUtil;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.R;
import com.squareup.picasso.Picasso;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LoginCardViewHolder extends CardViewHolder implements View.OnClickListener {
    View rootView;
    ImageView imgImage;
    ImageView imgBg;
    TextView txtTitle;
    TextView txtBody;

    /**
     * Card from the latest onBind; read by onClick and trackOnClick at tap time.
     */
    Card mCard;


    public LoginCardViewHolder(View itemView) {
        super(itemView);

        // The root found by android.R.id.content inside the item serves as click target,
        // background holder and height reference for imgBg.
        rootView = ButterKnife.findById(itemView, android.R.id.content);
        imgImage = (ImageView) ButterKnife.findById(itemView, R.id.img_image);
        imgBg = (ImageView) ButterKnife.findById(itemView, R.id.img_bg);
        txtTitle = (TextView) ButterKnife.findById(itemView, R.id.txt_title);
        txtBody = (TextView) ButterKnife.findById(itemView, R.id.txt_body);

        rootView.setOnClickListener(this);

        // The root's height is only known after layout, so the callback waits for it and then sets
        // imgBg to that height, letting the background fill the whole card.
        ViewUtilsKt.afterLayout(rootView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                ViewUtilsKt.setHeight(imgBg, rootView.getHeight());
                return null;
            }
        });
    }


    public static LoginCardViewHolder from(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_login, parent, false);
        return new LoginCardViewHolder(view);
    }

    @Override
    public void onBind(Card card) {
        final Context context = itemView.getContext();

        mCard = card;

        // Cancelling before clearing stops a late load for a previously bound card from landing in
        // the recycled view.
        if (imgBg != null) {
            Picasso.with(context).cancelRequest(imgBg);
            imgBg.setImageDrawable(null);
        }

        if (imgImage != null) {
            resetImage();

            // A card image takes precedence over the service icon; the service branches also set a
            // default background drawable, which a background image loaded below can replace.
            if (! TextUtils.isEmpty(card.card_image)) {
                imgImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(card.card_image).into(imgImage);

            } else if ("facebook".equals(card.social_link_name)) {
                imgImage.setImageResource(R.drawable.img_action_facebook);
                imgBg.setImageResource(R.drawable.img_card_bg_connect_facebook);

            } else if ("spotify".equals(card.social_link_name)) {
                imgImage.setImageResource(R.drawable.img_action_spotify);
                imgBg.setImageResource(R.drawable.img_card_bg_connect_spotify);

            } else if ("deezer".equals(card.social_link_name)) {
                imgImage.setImageResource(R.drawable.img_action_deezer);
                imgBg.setImageResource(R.drawable.img_card_bg_connect_deezer);
            }
        }


        if (imgBg != null) {
            if (card.card_background_image != null) {
                // The URL is chosen for the screen width in pixels; a null URL skips loading.
                // fit() makes Picasso wait for imgBg's size and scale to it, and centerCrop fills
                // those bounds.
                final String imageUrl = card.card_background_image.getUrl(ScreenUtils.getWidthPx(imgBg.getContext()));
                if (imageUrl != null) {
                    Picasso.with(imgBg.getContext())
                            .load(imageUrl)
                            .fit()
                            .centerCrop()
                            .into(imgBg);
                }
            }
        }


        txtTitle.setText(card.title);
        txtBody.setText(card.body);


        // font color
        int titleColor = Color.WHITE;
        int bodyColor = Color.WHITE;

        if (card.font_color != null) {
            try {
                titleColor = Color.parseColor(card.font_color);
            } catch (Exception e) {
                // ignore
            }
        }
        if (card.body_color != null) {
            try {
                bodyColor = Color.parseColor(card.body_color);
            } catch (Exception e) {
                // ignore
            }
        }

        Drawable containerBg = null;
        String titleTypeface = null;
        String bodyTypeface = null;

        // A non-null bg_color alone selects this branch, so even an unparseable value skips every
        // service style and leaves containerBg and both typefaces null.
        if (card.bg_color != null) {
            try {
                rootView.setBackgroundColor(Color.parseColor(card.bg_color));
            } catch (Exception e) {
                // ignore
            }

        } else {

            // For Facebook, a background that is not a drawable falls back to a colour read from
            // the same attribute, with transparent as the default. The Spotify and Deezer branches
            // have no such fallback, so a null drawable there leaves the root background
            // unchanged.
            if ("facebook".equals(card.social_link_name)) {
                // Container
                containerBg = StyleUtil.getDrawableFromStyle(
                    context,
                    R.style.cards_login_facebook_container,
                    android.R.attr.background
                );

                if (containerBg == null) {
                    final int bg_color = StyleUtil.getColorFromStyle(
                            context,
                            R.style.cards_login_facebook_container,
                            android.R.attr.background,
                            Color.TRANSPARENT
                    );
                    containerBg = new ColorDrawable(bg_color);
                }

                // Title
                titleColor = StyleUtil.getColorFromStyle(context, R.style.cards_login_facebook_title, android.R.attr.textColor, titleColor);
                titleTypeface = StyleUtil.getStringFromStyle(context, R.style.cards_login_facebook_title, R.attr.typeface);

                // Body
                bodyColor = StyleUtil.getColorFromStyle(context, R.style.cards_login_facebook_body, android.R.attr.textColor, titleColor);
                bodyTypeface = StyleUtil.getStringFromStyle(context, R.style.cards_login_facebook_body, R.attr.typeface);

            } else if ("spotify".equals(card.social_link_name)) {
                // Title
                titleColor = StyleUtil.getColorFromStyle(context, R.style.cards_login_spotify_title, android.R.attr.textColor, titleColor);
                titleTypeface = StyleUtil.getStringFromStyle(context, R.style.cards_login_spotify_title, R.attr.typeface);

                // Body
                bodyColor = StyleUtil.getColorFromStyle(context, R.style.cards_login_spotify_body, android.R.attr.textColor, titleColor);
                bodyTypeface = StyleUtil.getStringFromStyle(context, R.style.cards_login_spotify_body, R.attr.typeface);

                // Container
                containerBg = StyleUtil.getDrawableFromStyle(context, R.style.cards_login_spotify_container, android.R.attr.background);

            } else if ("deezer".equals(card.social_link_name)) {
                //Title
                titleColor = StyleUtil.getColorFromStyle(context, R.style.cards_login_deezer_title, android.R.attr.textColor, titleColor);
                titleTypeface = StyleUtil.getStringFromStyle(context, R.style.cards_login_deezer_title, R.attr.typeface);

                // Body
                bodyColor = StyleUtil.getColorFromStyle(context, R.style.cards_login_deezer_body, android.R.attr.textColor, titleColor);
                bodyTypeface = StyleUtil.getStringFromStyle(context, R.style.cards_login_deezer_body, R.attr.typeface);

                // Container
                containerBg = StyleUtil.getDrawableFromStyle(context, R.style.cards_login_deezer_container, android.R.attr.background);
            }
        }


        // The root background is replaced only when a drawable was resolved; with bg_color set,
        // the colour applied above stays.
        if (containerBg != null) {
            rootView.setBackground(containerBg);
        }

        // When no typeface name was resolved, the view's current typeface is left unchanged.
        if (! TextUtils.isEmpty(titleTypeface)) {
            txtTitle.setTypeface(TypefaceUtils.load(context, titleTypeface));
        }
        if (! TextUtils.isEmpty(bodyTypeface)) {
            txtBody.setTypeface(TypefaceUtils.load(context, bodyTypeface));
        }


        txtTitle.setTextColor(titleColor);
        txtBody.setTextColor(bodyColor);

    }


    /**
     * Clears the icon with resource 0 and cancels its pending Picasso request, so an earlier
     * card's image cannot appear after rebinding.
     */
    protected void resetImage() {
        if (imgImage != null) {
            imgImage.setImageResource(0);
            Picasso.with(imgImage.getContext()).cancelRequest(imgImage);
        }
    }


    // ==================================================================================================================================
    // Interaction tracking
    // ==================================================================================================================================

    @Override
    public void onClick(View v) {
        trackOnClick();

        openUri(v.getContext(), mCard);
    }

    /**
     * Runs the superclass tracking first, then sends a social-connect event when the card names a
     * service. The event maps "spotify" and "deezer" to their services, while "facebook" and any
     * other non-empty name map to FACEBOOK. With no card or an empty name, no extra event is sent.
     */
    @Override
    protected void trackOnClick() {
        super.trackOnClick();

        if (mCard != null && ! TextUtils.isEmpty(mCard.social_link_name)) {
            BriterioAnalytics.CardTappedSocialConnectService service = BriterioAnalytics.CardTappedSocialConnectService.FACEBOOK;

            switch (mCard.social_link_name) {
                case "spotify":
                    service = BriterioAnalytics.CardTappedSocialConnectService.SPOTIFY;
                    break;

                case "deezer":
                    service = BriterioAnalytics.CardTappedSocialConnectService.DEEZER;
                    break;

                case "facebook":
                    service = BriterioAnalytics.CardTappedSocialConnectService.FACEBOOK;
                    break;
            }

            Analytics.getAnalytics().trackCardTappedSocialConnect(service);
        }
    }
}
