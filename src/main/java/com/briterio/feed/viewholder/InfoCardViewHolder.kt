/*
 * Binds one feed card into a layout of title, body and image, using the card's own colours where
 * it gives them, and opens the card's target when the content area is tapped.
 */
package com.briterio.feed.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.briterio.cards.model.database.entity.Card
import com.briterio.feed.R
import com.squareup.picasso.Picasso

/**
 * Feed card with a title, a short body and an optional image: info, warning, artist update,
 * practical, promo, goodbye and favourite-reminder cards. A card with a body or a detail image
 * opens its detail page; otherwise a tap runs its link.
 */
class InfoCardViewHolder(itemView: View) : CardViewHolder(itemView), View.OnClickListener {

    private val contentView: View = itemView.findViewById(android.R.id.content)
    private val imgImage: ImageView = itemView.findViewById(R.id.img_image)
    private val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
    private val txtBody: TextView = itemView.findViewById(R.id.txt_body)

    /**
     * The layout's own text colours, read before any bind, are the fallback when a card gives no
     * usable colour, so a recycled holder drops the previous card's colours.
     */
    private val titleColor = txtTitle.currentTextColor
    private val bodyColor = txtBody.currentTextColor

    init {
        contentView.setOnClickListener(this)
    }

    override fun onBind(card: Card) {
        hasDetail = !card.body.isNullOrEmpty() || card.card_detail_image?.isNotEmpty() == true

        txtTitle.text = card.title
        // A non-null subtitle wins over the body, even an empty one, which then hides the body
        // row.
        txtBody.text = card.subtitle ?: card.body
        txtBody.visibility = if (txtBody.text.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Cancels a load still running for the card this holder showed before, so that image
        // cannot land on the new card.
        Picasso.with(itemView.context).cancelRequest(imgImage)
        if (!card.card_image.isNullOrEmpty()) {
            imgImage.visibility = View.VISIBLE
            Picasso.with(itemView.context).load(card.card_image).into(imgImage)
        } else {
            imgImage.setImageDrawable(null)
            imgImage.visibility = View.GONE
        }

        contentView.setBackgroundColor(parseColor(card.bg_color) ?: Color.WHITE)
        txtTitle.setTextColor(parseColor(card.font_color) ?: titleColor)
        txtBody.setTextColor(parseColor(card.body_color) ?: bodyColor)
    }

    private fun parseColor(color: String?): Int? =
        try {
            // Null or empty gives null; text that Color.parseColor rejects throws
            // IllegalArgumentException, caught below, so the fallback colour applies.
            color?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) }
        } catch (e: IllegalArgumentException) {
            null
        }

    override fun onClick(v: View) {
        trackOnClick()
        // Before the first bind there is no card and a tap opens nothing.
        card?.let { openUri(v.context, it) }
    }

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): InfoCardViewHolder =
            InfoCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_card_info, parent, false))
    }
}
