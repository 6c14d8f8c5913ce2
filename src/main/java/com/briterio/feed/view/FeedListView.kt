/*
 * Shows the feed as one RecyclerView list: the module widgets fill the first positions and the
 * cards from CardDataProvider follow, so every card position is offset by the widget count.
 * onCardsUpdated swaps in a fresh cursor collection and closes the old one, and close releases it
 * for good. A swipe hides the card in the provider and then rereads the whole list. Holders are
 * started and stopped as they enter and leave the window, and a set of card ids makes sure each
 * card's visibility is tracked only once for this view.
 */
package com.briterio.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.selrania.android.collections.collections.observable.CursorCollection

import com.briterio.base.CoreApp
import com.briterio.base.Modules
import com.briterio.base.WidgetFactory
import com.briterio.base.analytics.analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.cards.model.database.entity.Card
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.feed.viewholder.ArtistRecommendationCardViewHolder
import com.briterio.feed.viewholder.CardViewHolder
import com.briterio.feed.viewholder.CountdownCardViewHolder
import com.briterio.feed.viewholder.InfoCardViewHolder
import com.briterio.feed.viewholder.InstagramCardViewHolder
import com.briterio.feed.viewholder.LoginCardViewHolder
import com.briterio.feed.viewholder.NewsCardViewHolder
import com.briterio.feed.viewholder.SocialCardViewHolder

/**
 * The cards of the news feed, as CardDataProvider lists them, below the feed widget of the module
 * that offers one. A swipeable card swiped aside is hidden for good. A card's holder runs (a
 * countdown ticks) while it is on screen, and the first time a card shows it is tracked as seen.
 */
class FeedListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    /**
     * Null before the first onCardsUpdated and after close; the adapter then counts only the
     * widgets.
     */
    private var cards: CursorCollection<Card>? = null
    /**
     * Keys are the server id, or the local id for a card without one; HashSet.add returning false
     * is what stops a second visibility event.
     */
    private val seenCards = HashSet<String>()
    private val cardAdapter = CardAdapter()
    /**
     * Built once, on the first onCardsUpdated, and never rebuilt; an empty list (no module offers
     * a widget) still counts as built.
     */
    private var widgets: List<View>? = null

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = cardAdapter
        ItemTouchHelper(SwipeCallback()).attachToRecyclerView(this)
    }

    private val provider: CardDataProvider
        get() = DataProviders.from(context).get(CardDataProvider::class.java)

    /**
     * Reads the cards anew.
     */
    fun onCardsUpdated() {
        if (widgets == null) {
            widgets = listOfNotNull(feedWidget())
        }
        val old = cards
        cards = provider.getCards()
        cardAdapter.notifyDataSetChanged()
        // The old collection is closed only after the field and the adapter point at the new one,
        // so later binds read the new cursor.
        old?.close()
    }

    /**
     * Hides a card the user swiped aside.
     */
    fun onCardSwiped(card: Card) {
        provider.hideCard(card)
        analytics.trackCardSwiped(card.serverId ?: "", card.title ?: "", card.card_type.toString(), card.getServerCardType())
        // The whole list is reread rather than one row removed, so the hidden card drops out of
        // the provider's result.
        onCardsUpdated()
    }

    fun close() {
        cards?.close()
        cards = null
        cardAdapter.notifyDataSetChanged()
    }

    /** The widget of the first module that offers one (the streaming service's player). */
    private fun feedWidget(): View? {
        val app = CoreApp.from(context)
        // Modules are asked in ENABLED_MODULES order and only the first non-null widget is kept,
        // so the list holds at most one widget.
        return Modules.ENABLED_MODULES.filter { app.hasModule(it) }
            .firstNotNullOfOrNull { app.getWidget(context, it, WidgetFactory.FEED_WIDGET, this, null) }
    }

    private val widgetCount: Int
        get() = widgets?.size ?: 0

    /**
     * Example: with one widget, adapter position 3 is card index 2.
     */
    private fun cardAt(position: Int): Card? = cards?.getItem(position - widgetCount)

    private class WidgetHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class CardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = widgetCount + (cards?.size() ?: 0)

        // Widget positions map to -1, -2 and so on (position 0 gives -1), which onCreateViewHolder
        // turns back into a widgets index; a card without a type, or a missing card, gives 0 and
        // so the info layout.
        override fun getItemViewType(position: Int): Int =
            if (position < widgetCount) WIDGET - position else cardAt(position)?.card_type?.toInt() ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            3 -> ArtistRecommendationCardViewHolder.from(parent)
            8 -> CountdownCardViewHolder.from(parent)
            9 -> SocialCardViewHolder.from(parent)
            12 -> LoginCardViewHolder.from(parent)
            13 -> InstagramCardViewHolder.from(parent)
            14 -> NewsCardViewHolder.from(parent)
            in Int.MIN_VALUE..WIDGET -> WidgetHolder(widgets!![WIDGET - viewType])
            else -> InfoCardViewHolder.from(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CardViewHolder) {
                cardAt(position)?.let { holder.bind(it) }
            }
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            if (holder !is CardViewHolder) return
            holder.start()
            // The card set by the last bind; a holder without one is started but not tracked.
            holder.card?.let { card ->
                if (seenCards.add(card.serverId ?: card.getId())) {
                    analytics.trackCardVisible(card.serverId ?: "", card.title ?: "", card.card_type.toString(), card.getServerCardType())
                }
            }
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            (holder as? CardViewHolder)?.stop()
        }
    }

    private inner class SwipeCallback : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

        /**
         * Returning 0 turns swiping off for widgets and for cards whose swipeable flag is not
         * true.
         */
        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            if ((viewHolder as? CardViewHolder)?.card?.swipeable == true) super.getSwipeDirs(recyclerView, viewHolder) else 0

        /**
         * No drag directions are given to the callback, so onMove never moves an item.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            (viewHolder as? CardViewHolder)?.card?.let { onCardSwiped(it) }
        }
    }

    companion object {
        /** View types from here down are the widgets above the cards. */
        private const val WIDGET = -1
    }
}
