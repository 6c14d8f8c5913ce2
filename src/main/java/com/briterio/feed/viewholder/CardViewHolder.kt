/*
 * Base class for feed card view holders: it keeps the bound card and routes taps either to a
 * detail screen or to the card's own link. Callers use bind, which clears hasDetail and stores the
 * card before calling the subclass's onBind. The start and stop hooks do nothing here, and
 * subclasses override them to run work while the card is shown. The click path in subclasses
 * records an analytics event with trackOnClick and then calls openUri.
 */
package com.briterio.feed.viewholder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.briterio.base.analytics.analytics
import com.briterio.base.util.ActivityUtil
import com.briterio.cards.model.database.entity.Card
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.feed.presentation.CardDetailActivity

abstract class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @get:JvmName("hasDetail")
    var hasDetail: Boolean = false
    var card: Card? = null
        private set

    fun bind(card: Card) {
        // hasDetail is cleared on every bind, so a recycled holder never carries over the previous
        // card's detail flag; a subclass must set it again inside onBind if its card has a detail
        // page.
        this.hasDetail = false
        this.card = card
        onBind(card)
    }

    abstract fun onBind(card: Card)

    open fun start() {}
    open fun stop() {}

    /**
     * A null URI counts as openable, while any URI containing one of the listed markers returns
     * false.
     */
    protected open fun supportsOpeningInWebview(uri: String?): Boolean {
        if (uri != null) {
            return (!uri.contains("youtube.com") && !uri.contains("youtu.be") && !uri.contains("livestream.example") && !uri.contains("#live"))
        }
        return (true)
    }

    /**
     * Opens the URI according to this card's rules:
     * If the card has a detail page, open that.
     * Otherwise, open the link
     *
     * @param context
     * @param card
     * @param transitionViews
     */
    fun openUri(context: Context, card: Card, vararg transitionViews: View) {
        openUri(context, card, false, *transitionViews)
    }


    /**
     * The detail screen is opened only when hasDetail is set and forceUriHandling is false, and it
     * gets the card id under the key "id". Otherwise the card's link runs its own action, and a
     * card without a link does nothing.
     */
    fun openUri(context: Context, card: Card, forceUriHandling: Boolean, vararg transitionViews: View) {

        if (hasDetail && !forceUriHandling) {
            val intent = Intent(context, CardDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("id", card.getId())
            intent.putExtras(bundle)

            ActivityUtil.startActivity(context, intent, *transitionViews)
        } else {
            if (card.link != null) {
                val link: ItemLink = card.link!!
                link.executeAction(context)
            }
        }
    }

    protected open fun trackOnClick() {
        // Nothing is tracked before the first bind; a missing serverId or title is sent as an
        // empty string.
        card?.let { card ->
            val uuid = card.getServerCardType()
            analytics.trackCardTapped(card.serverId ?: "", card.title ?: "", card.card_type.toString() + "", uuid)
        }

    }


}
