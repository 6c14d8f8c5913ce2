/*
 * Binds a feed card to an Instagram-style layout. onBind stores the card and writes its age into
 * the time field. It then builds the body as a clickable account handle followed by the card text,
 * in which each hashtag is styled, underlined and made clickable. If the card has an image it is
 * loaded with Picasso, and tapping the image plays the video for video cards or opens the post
 * page for other cards. Handle, hashtag and post taps go through openInstagram. A tap anywhere
 * else on the item tracks the click and opens the card's URI using the card stored by the last
 * onBind.
 */
package com.briterio.feed.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.orm.type.ISO8601Date;
import co.selrania.android.ui.text.SpannableStringBuilder;
import co.selrania.android.ui.widget.NoveImageView;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.util.StyleUtil;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.feed.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstagramCardViewHolder extends CardViewHolder implements View.OnClickListener {

    /**
     * Card from the most recent onBind; onClick reads it at tap time, so a tap always acts on
     * whichever card was bound last.
     */
    private Card mCard;

    TextView txtBody;
    TextView txtTime;
    NoveImageView imgImageBody;
    ImageView imgPlay;


    /**
     * Looks up the four child views by id once per holder and makes the holder the item's own
     * click listener, which handles taps that no span or image listener consumes.
     */
    public InstagramCardViewHolder(View itemView) {
        super(itemView);

        txtBody = (TextView) ButterKnife.findById(itemView, R.id.txt_body);
        txtTime = (TextView) ButterKnife.findById(itemView, R.id.txt_time);
        imgImageBody = (NoveImageView) ButterKnife.findById(itemView, R.id.img_image_body);
        imgPlay = (ImageView) ButterKnife.findById(itemView, R.id.img_btn_play);

        itemView.setOnClickListener(this);
    }


    /**
     * Passing false to inflate leaves attaching to the caller, while parent still supplies the
     * layout params the root view is measured with.
     */
    public static InstagramCardViewHolder from(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_instagram, parent, false);
        return new InstagramCardViewHolder(view);
    }

    /**
     * Answers false for every link, whatever its value.
     */
    @Override
    protected boolean supportsOpeningInWebview(final String link) {
        return false;
    }

    @Override
    public void onBind(Card card) {
        mCard = card;

        final Context context = this.itemView.getContext();

        setTimestamp(card);

        final Edition edition = DataProviders.from(this.itemView.getContext()).get(EditionDataProvider.class).getEdition();
        // The handle is the edition's Instagram user only when the edition, its links and a
        // non-empty user name are all present; otherwise it falls back to the application name
        // string, e.g. a null edition gives the app name.
        final String handle = edition != null && edition.links != null && ! TextUtils.isEmpty(edition.links.getInstagram_user()) ? edition.links.getInstagram_user() : context.getString(R.string.applicationName);
        // A null body becomes an empty string, so the matcher and builder below always get a
        // non-null text; with no matches the loop simply does nothing.
        final String text = (card.body != null ? card.body : "");

        final SpannableStringBuilder headerStringBuilder = new SpannableStringBuilder(context, handle);

        // Handle should be clickable
        headerStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                final Uri uri = Uri.parse("https://instagram.com/" + handle);
                openInstagram(uri, context);
            }

            // Left empty so the span does not apply the default link colour and underline; the
            // handle's look comes only from applyStyle.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, 0, handle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Styled while the builder holds nothing but the handle, so start 0 and end
        // handle.length() span the whole text and the style's all-caps setting can take effect;
        // after the padding is appended it no longer could.
        applyStyle(context, headerStringBuilder, R.style.cards_instagram_handle, 0, handle.length());
        headerStringBuilder.appendPaddingDp(8);

        final SpannableStringBuilder textStringBuilder = new SpannableStringBuilder(context, text);

        // Make hashtags clickable
        Pattern p = Pattern.compile("#([A-Za-z0-9_-]+)");
        // Each match is a '#' followed by letters, digits, '_' or '-'; in "Live #tour_24!" the
        // match runs from 5 to 13 and stops before '!', giving the tag "tour_24".
        Matcher m = p.matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // substring(1) drops the leading '#', so the tag URL receives only the name.
            final String hashtag = m.group().substring(1);

            // Offsets come from text, and they are valid in textStringBuilder because it was built
            // from the same string and is styled before being appended to the header.
            applyStyle(context, textStringBuilder, R.style.cards_instagram_tags, start, end);
            textStringBuilder.underline(start, end);

            textStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    final Uri uri = Uri.parse("https://instagram.com/explore/tags/" + hashtag);
                    openInstagram(uri, context);
                }

                @Override
                public void updateDrawState(TextPaint ds) {

                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        headerStringBuilder.append(textStringBuilder);
        // ClickableSpan.onClick only fires on touch when the TextView uses LinkMovementMethod.
        txtBody.setMovementMethod(new LinkMovementMethod());
        txtBody.setText(headerStringBuilder.build());

        if(card.card_image != null) {
            imgImageBody.setAspectRatio(card.instagram_aspectratio);
            imgImageBody.setVisibility(View.VISIBLE);

            Picasso.with(context)
                    .load(card.card_image)
                    .into(imgImageBody);

            // The play overlay and in-app video launch need both an exact "video" type and a
            // non-empty video URI; anything else falls to the post-page branch using
            // instagram_code.
            if(TextUtils.equals("video", card.instagram_type) && ! TextUtils.isEmpty(card.instagram_video_uri)) {
                imgPlay.setVisibility(View.VISIBLE);

                imgImageBody.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(
                                        Uri.parse(card.instagram_video_uri),
                                        "video/*");
                                v.getContext().startActivity(intent);
                            }
                        }
                );
            }
            else {
                imgPlay.setVisibility(View.GONE);

                imgImageBody.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Uri uri = Uri.parse("https://instagram.com/p/" + card.instagram_code);
                                openInstagram(uri, context);
                            }
                        }
                );
            }
        }
        else {
            imgImageBody.setVisibility(View.GONE);
        }
    }

    /**
     * Tries the URI first with the intent restricted to the Instagram app package. If no activity
     * in that package matches, startActivity throws ActivityNotFoundException, and the same URI is
     * sent again without a package so any ACTION_VIEW handler can open it. The second start is not
     * wrapped in a try.
     */
    private void openInstagram(Uri uri, Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.instagram.android");

        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Reads typeface, text size, colour and all-caps from the given style, with a 12dp size, white
     * colour and caps off as the defaults. Colour and size are applied to start..end, and the
     * typeface only when the style names one. Only an integer value of -1 counts as caps on.
     */
    private void applyStyle(Context context, SpannableStringBuilder stringBuilder, int resId, int start, int end) {
        final String typeface_value = StyleUtil.getStringFromStyle(context, resId, R.attr.typeface);
        final float size_value = StyleUtil.getDimenFromStyle(context, resId, android.R.attr.textSize, (int) ScreenUtils.dp2px(context, 12));
        final int color_value = StyleUtil.getColorFromStyle(context, resId, android.R.attr.textColor, Color.WHITE);
        final int textAllCaps_value = StyleUtil.getIntFromStyle(context, resId, android.R.attr.textAllCaps, 0);
        final boolean textAllCaps = (textAllCaps_value == -1);

        // Text size
        stringBuilder.textSize(0, size_value, start, end);

        // Color
        stringBuilder.color(color_value, start, end);

        // Text All caps
        if (textAllCaps && start == 0 && (end == -1 || end == stringBuilder.build().length())) {
            stringBuilder.toUpperCase();
        }

        // Typeface
        if (typeface_value != null) {
            stringBuilder.setTypeface(typeface_value, start, end);
        }
    }

    /**
     * Shows the elapsed time since start_date in the largest unit that gives a non-zero whole
     * count. For example, 5,400,000 ms gives 0 days and 1 hour, so the text is "1" plus the hour
     * suffix. A future date makes ms negative, so no count is above zero and the seconds shown
     * clamp to 0. Any exception while parsing or computing empties the field.
     */
    private void setTimestamp(Card card) {
        try {
            final Calendar cal = ISO8601Date.ISO8601.toCalendar(card.start_date);
            final Calendar now = Calendar.getInstance();

            final long ms = now.getTimeInMillis() - cal.getTimeInMillis();

            // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int, and dividing the long ms
            // keeps the result in long arithmetic.
            final long days =  ms / (1000 * 60 * 60 * 24);
            if(days > 0) {
                txtTime.setText(days + itemView.getContext().getString(R.string.general_units_time_d));
                return;
            }

            final long hours = ms / (1000 * 60 * 60);
            if(hours > 0) {
                txtTime.setText(hours + itemView.getContext().getString(R.string.general_units_time_h));
                return;
            }

            final long minutes = ms / (1000 * 60);
            if(minutes > 0) {
                txtTime.setText(minutes + itemView.getContext().getString(R.string.general_units_time_m));
                return;
            }

            final long seconds = Math.max(0, ms / 1000);
            txtTime.setText(seconds + itemView.getContext().getString(R.string.general_units_time_s));

        } catch (Exception e) {
            // no usable date: show no time
            txtTime.setText("");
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
}
