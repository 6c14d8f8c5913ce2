/*
 * Binds a news card. The body is cut with an ellipsis to fit the view's line limit, and the start
 * date is shown as a lower-case day and month. The read-more button's label and visibility depend
 * on the card, and the image loads with a placeholder. There are two tap routes: the read-more
 * button calls openUri with true, and the container calls the two-argument openUri. Both track the
 * click first and both read the card stored by the last onBind. Truncating the body calls
 * setHasDetail(true).
 */
package com.briterio.feed.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.orm.type.ISO8601Date;
import co.selrania.android.ui.widget.NoveImageView;

import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewsCardViewHolder extends CardViewHolder implements View.OnClickListener {

    TextView txtBody;
    TextView txtTitle;
    TextView txtDate;
    NoveImageView imgImage;
    TextView btnReadMore;
    View readMoreSeparator;
    ViewGroup container;

    /**
     * "dd MMMM" uses the device locale for month names, so the fifth of March in English prints
     * "05 March".
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd MMMM", Locale.getDefault());
    private Card mCard;


    public NewsCardViewHolder(View itemView) {
        super(itemView);

        txtBody = (TextView) ButterKnife.findById(itemView, R.id.txt_body);
        txtTitle = (TextView) ButterKnife.findById(itemView, R.id.txt_title);
        txtDate = (TextView) ButterKnife.findById(itemView, R.id.txt_date);
        imgImage = (NoveImageView) ButterKnife.findById(itemView, R.id.img_image);
        btnReadMore = (TextView) ButterKnife.findById(itemView, R.id.txt_readmore);
        readMoreSeparator = ButterKnife.findById(itemView, R.id.readmore_separator);
        container = (ViewGroup) ButterKnife.findById(itemView, android.R.id.content);

        // This listener reads mCard when clicked, so it uses the card bound last. onBind installs
        // an equivalent listener again on every bind.
        btnReadMore.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackOnClick();
                    openUri(view.getContext(), mCard, true);
                }
            }
        );

        container.setOnClickListener(this);
    }

    public static NewsCardViewHolder from(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_news, parent, false);
        return new NewsCardViewHolder(view);
    }

    /**
     * Answers true for every link, whatever its value.
     */
    @Override
    protected boolean supportsOpeningInWebview(final String link) {
        return true;
    }

    @Override
    public void onBind(Card card) {
        mCard = card;

        final Context context = this.itemView.getContext();

        handleEllipsize(txtBody, card.body, txtBody.getMaxLines());

        txtTitle.setText(card.title);

        // A null start date, or any exception while parsing or formatting it, clears the date
        // text.
        try {
            if(card.start_date != null) {
                Calendar cal = ISO8601Date.ISO8601.toCalendar(card.start_date);
                String date = mDateFormat.format(new Date(cal.getTimeInMillis()));

                // Lower-casing with Locale.ENGLISH keeps the result independent of locale-specific
                // case rules, giving "05 march".
                txtDate.setText(date.toLowerCase(Locale.ENGLISH));
            }
            else {
                txtDate.setText(null);
            }
        }
        catch (Exception e) {
            txtDate.setText(null);
        }

        if(TextUtils.isEmpty(card.action_tag)) {
            btnReadMore.setText(R.string.news_card_news_btn_readmore);
        }
        else {
            btnReadMore.setText(card.action_tag);
        }

        // The read-more button and its separator are shown only when the card has a link, whatever
        // the label is.
        if(card.link != null) {
            btnReadMore.setVisibility(View.VISIBLE);
            readMoreSeparator.setVisibility(View.VISIBLE);
        }
        else {
            btnReadMore.setVisibility(View.GONE);
            readMoreSeparator.setVisibility(View.GONE);
        }

        if(card.card_image!=null)
        {
            imgImage.setVisibility(View.VISIBLE);

            Picasso.with(context)
                    .load(card.card_image)
                    .placeholder(R.drawable.img_thumbs_artist_huge)
                    .into(imgImage);
        }
        else {
            // With no image, the pending load is cancelled before the placeholder is set, so a
            // recycled view cannot later receive the previous card's picture.
            Picasso.with(context).cancelRequest(imgImage);
            imgImage.setImageResource(R.drawable.img_thumbs_artist_huge);
        }

        btnReadMore.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackOnClick();
                    openUri(view.getContext(), mCard, true);
                }
            }
        );
    }

    /**
     * Fits the text into one width budget: measured width minus 16dp on each side, multiplied by
     * maxLines. At 3x density with a 1000px view, that is (1000 - 96) * 3 = 2712px.
     * TextUtils.ellipsize truncates the text to that width with an ellipsis at the end.
     */
    private void handleEllipsize(final TextView view, final String text, int lines) {
        final int maxLines = lines;

        // Handle ellipsis from code
        final Runnable ellipsize = new Runnable() {
            @Override
            public void run() {
                final int padding = (int) ScreenUtils.dp2px(view.getContext(), 16);
                view.setText(TextUtils.ellipsize(text, view.getPaint(), ((view.getMeasuredWidth() - (padding*2)) * maxLines), TextUtils.TruncateAt.END, false, new TextUtils.EllipsizeCallback() {
                    @Override
                    public void ellipsized(int start, int end) {
                        // The callback reports the removed range, which is 0..0 when nothing was
                        // cut, so a non-zero start means the body was truncated.
                        if(start != 0) {
                            setHasDetail(true);
                        }
                    }
                }));
            }
        };

        // A measured width of 0 means the view has not been laid out yet. Posting to the view's
        // queue delays the cut until after the pending layout pass has set the width; otherwise it
        // runs at once.
        if (view.getMeasuredWidth() == 0) {
            view.post(ellipsize);
        } else {
            ellipsize.run();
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
