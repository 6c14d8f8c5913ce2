/*
 * Binds a feed card that links to a social or music service into a recycled list item. from
 * inflates the layout, the init block looks up the views and registers the holder as its own click
 * listener, and onBind fills the text, then picks an icon, a background drawable and a set of
 * style resources by the card's social_link_name. The style helpers read single attributes from a
 * style resource through StyleUtil and push them onto the container and the two text views. onBind
 * stores the card that onClick later reads, so a bind has to come before any click.
 */
package com.briterio.feed.viewholder

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StyleRes
import butterknife.ButterKnife
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.application.util.TypefaceUtils
import co.selrania.android.ui.util.afterLayout
import co.selrania.android.ui.util.setHeight
import co.selrania.android.ui.widget.NoveTextView
import com.briterio.base.util.StyleUtil
import com.briterio.cards.model.database.entity.Card
import com.briterio.feed.R
import com.squareup.picasso.Picasso

class SocialCardViewHolder(itemView: View) : CardViewHolder(itemView), View.OnClickListener {

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): SocialCardViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because the list attaches the item itself; attaching here as
            // well would add the view to the parent twice.
            val itemView = inflater.inflate(R.layout.feed_card_social, parent, false)
            return SocialCardViewHolder(itemView)
        }
    }

    internal var contentView: View
    internal var txtTitle: NoveTextView
    internal var txtBody: NoveTextView

    internal var imgImage: ImageView

    internal var imgBg: ImageView

    /**
     * Last card passed to onBind, kept for the click handler.
     */
    private var mCard: Card? = null

    init {
        contentView = ButterKnife.findById(itemView, android.R.id.content)
        txtTitle = ButterKnife.findById(itemView, R.id.txt_title)
        txtBody = ButterKnife.findById(itemView, R.id.txt_body)
        imgImage = ButterKnife.findById(itemView, R.id.img_image)
        imgBg = ButterKnife.findById(itemView, R.id.img_bg)

        // Sizes imgBg to contentView's height inside the afterLayout callback, so the background
        // matches the content block's measured height, which is only known after layout.
        contentView.afterLayout {
            imgBg.setHeight(contentView.height)
        }

        // One listener covers the whole item, so a tap anywhere on the card goes through onClick.
        itemView.setOnClickListener(this)
    }

    override fun onBind(card: Card) {
        val ctx = itemView.context
        mCard = card
        // A recycled holder may still have a Picasso load pending from the card it showed before;
        // cancelling it keeps that old image from landing on this card.
        Picasso.with(imgBg.context).cancelRequest(imgBg)
        txtTitle.setText(card.title)
        txtBody.setText(card.body)

        // Runs only when the card has a background image and getUrl returns a URL for the current
        // screen width; otherwise no remote load starts.
        card.card_background_image?.getUrl(ScreenUtils.getWidthPx(imgBg.context))?.let { url ->
            Picasso.with(imgBg.context)
                .load(url)
                .fit().centerCrop()
                .into(imgBg)
        }

        when {
            "facebook" == card.social_link_name -> {
                // Each branch sets the icon, a fixed background drawable and the container, title
                // and body styles. A name that matches no branch, null included, only clears the
                // icon, so colors and typefaces from an earlier bind stay on a recycled holder.
                imgImage.setImageResource(R.drawable.img_action_facebook)
                imgBg.setImageResource(R.drawable.img_card_bg_social_facebook)
                styleContainer(ctx, R.style.cards_social_facebook_container)
                styleTitle(ctx, R.style.cards_social_facebook_title)
                styleBody(ctx, R.style.cards_social_facebook_body)
            }
            "spotify" == card.social_link_name -> {
                imgImage.setImageResource(R.drawable.img_action_spotify)
                imgBg.setImageResource(R.drawable.img_card_bg_connect_spotify)
                styleContainer(ctx, R.style.cards_login_spotify_container)
                styleTitle(ctx, R.style.cards_login_spotify_title)
                styleBody(ctx, R.style.cards_login_spotify_body)
            }
            "deezer" == card.social_link_name -> {
                imgImage.setImageResource(R.drawable.img_action_deezer)
                imgBg.setImageResource(R.drawable.img_card_bg_connect_deezer)
                styleContainer(ctx, R.style.cards_login_deezer_container)
                styleTitle(ctx, R.style.cards_login_deezer_title)
                styleBody(ctx, R.style.cards_login_deezer_body)
            }
            "instagram" == card.social_link_name -> {
                imgImage.setImageResource(R.drawable.img_action_instagram)
                imgBg.setImageResource(R.drawable.img_card_bg_social_instagram)
                styleContainer(ctx, R.style.cards_social_instagram_container)
                styleTitle(ctx, R.style.cards_social_instagram_title)
                styleBody(ctx, R.style.cards_social_instagram_body)
            }
            "snapchat" == card.social_link_name -> {
                imgImage.setImageResource(R.drawable.img_action_snapchat)
                imgBg.setImageResource(R.drawable.img_card_bg_social_snapchat)
                styleContainer(ctx, R.style.cards_social_snapchat_container)
                styleTitle(ctx, R.style.cards_social_snapchat_title)
                styleBody(ctx, R.style.cards_social_snapchat_body)
            }
            "youtube" == card.social_link_name -> {
                imgImage.setImageResource(R.drawable.img_action_video)
                imgBg.setImageResource(R.drawable.img_card_bg_social_youtube)
                styleContainer(ctx, R.style.cards_social_youtube_container)
                styleTitle(ctx, R.style.cards_social_youtube_title)
                styleBody(ctx, R.style.cards_social_youtube_body)
            }
            "twitter" == card.social_link_name -> {
                imgImage.setImageResource(R.drawable.img_action_twitter)
                imgBg.setImageResource(R.drawable.img_card_bg_social_twitter)
                styleContainer(ctx, R.style.cards_social_twitter_container)
                styleTitle(ctx, R.style.cards_social_twitter_title)
                styleBody(ctx, R.style.cards_social_twitter_body)
            }
            else -> imgImage.setImageDrawable(null)
        }

        card.card_background_image?.getUrl(ScreenUtils.getWidthPx(imgBg.context))?.let { url ->
            Picasso.with(imgBg.context)
                .load(url)
                .fit().centerCrop()
                .into(imgBg)
        }
    }

    /**
     * A drawable found under the style's background attribute wins and returns early. Otherwise a
     * color is read, with 0 treated as unset, so the current background stays.
     */
    private fun styleContainer(context: Context, @StyleRes styleRes: Int) {
        (StyleUtil.getDrawableFromStyle(itemView.context, styleRes, android.R.attr.background))?.let { background ->
            contentView.setBackgroundDrawable(background)
            return
        }

        val bg = StyleUtil.getColorFromStyle(context, styleRes, android.R.attr.background, 0)
        if (bg != 0)
            contentView.setBackgroundColor(bg)
    }

    private fun styleTitle(context: Context, @StyleRes styleRes: Int) {
        styleTextView(context, styleRes, txtTitle)
    }

    private fun styleBody(context: Context, @StyleRes styleRes: Int) {
        styleTextView(context, styleRes, txtBody)
    }

    private fun styleTextView(context: Context, @StyleRes styleRes: Int, textView: NoveTextView) {
        // A 0 result means the style has no text color, and the view keeps the color it already
        // has.
        val textColor = StyleUtil.getColorFromStyle(context, styleRes, android.R.attr.textColor, 0)
        if (textColor != 0)
            textView.setTextColor(textColor)

        val typeface = StyleUtil.getStringFromStyle(context, styleRes, com.briterio.base.R.attr.typeface)
        if (!typeface.isNullOrBlank())
            textView.typeface = TypefaceUtils.load(context, typeface)

        // The current size in pixels is the fallback, so a view at 42px stays at 42px when the
        // style sets no textSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StyleUtil.getDimenFromStyle(context, styleRes, android.R.attr.textSize, textView.textSize.toInt()).toFloat())
        // Unlike color and typeface, these two always apply: with no attribute, caps are reset to
        // false and the multiplier to 1, while lineSpacingExtra keeps its current value.
        textView.isAllCaps = StyleUtil.getBoolFromStyle(context, styleRes, android.R.attr.textAllCaps, false)
        val lineSpacingMultiplier = StyleUtil.getFloatFromStyle(context, styleRes, android.R.attr.lineSpacingMultiplier, 1F)
        textView.setLineSpacing(textView.lineSpacingExtra, lineSpacingMultiplier)
    }

    override fun onClick(v: View) {
        trackOnClick()
        // mCard is set only by onBind; a click before any bind throws a NullPointerException here.
        openUri(v.context, mCard!!)
    }
}
