/*
 * Profile page listing the user's favourite places from FavoritesDataProvider in a vertical
 * RecyclerView. Each PoiAdapter owns one favourites cursor. Detaching the list from the window
 * closes that cursor and drops the adapter, and reattaching builds a fresh one. Selecting the page
 * also swaps in a fresh adapter, so the list shows favourites changed elsewhere.
 */
package com.briterio.profile.view.providers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.selrania.android.collections.collections.observable.CursorCollection

import com.briterio.base.model.provider.DataProviders
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.pois.model.database.entity.Poi
import com.briterio.pois.view.AbstractPoiView
import com.briterio.profile.R

/**
 * The favourite places; the list is read again each time the page is shown.
 */
class FavoritePoisViewProvider : IProfileViewProvider {

    /**
     * Set by inflate; until then onPageSelected returns without doing anything.
     */
    private var list: RecyclerView? = null

    override fun inflate(container: ViewGroup): View {
        val recyclerView = RecyclerView(container.context)
        recyclerView.layoutManager = LinearLayoutManager(container.context)
        recyclerView.adapter = PoiAdapter(DataProviders.from(container.context).get(FavoritesDataProvider::class.java).favoritePois)
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Rebuilds only after a detach has cleared the adapter; the first attach keeps the
                // adapter made in inflate.
                if (recyclerView.adapter == null) {
                    recyclerView.adapter = PoiAdapter(DataProviders.from(recyclerView.context).get(FavoritesDataProvider::class.java).favoritePois)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                (recyclerView.adapter as? PoiAdapter)?.close()
                // A null adapter marks the cursor as closed, so the next attach opens a new one.
                recyclerView.adapter = null
            }
        })
        container.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        list = recyclerView
        return recyclerView
    }

    override fun getPageTitle(context: Context): CharSequence {
        return context.getString(R.string.favourites_tab_places)
    }

    override fun onPageSelected() {
        val recyclerView = list ?: return
        (recyclerView.adapter as? PoiAdapter)?.close()
        recyclerView.adapter = PoiAdapter(DataProviders.from(recyclerView.context).get(FavoritesDataProvider::class.java).favoritePois)
    }

    private class PoiAdapter(private val pois: CursorCollection<Poi>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.profile_li_favorite_poi, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A null collection or a missing item leaves the row unbound; the row layout's root
            // must be an AbstractPoiView or the cast throws.
            pois?.getItem(position)?.let { (holder.itemView as AbstractPoiView).bind(it) }
        }

        /**
         * A null collection shows as an empty list.
         */
        override fun getItemCount(): Int = pois?.size() ?: 0

        fun close() {
            pois?.close()
        }
    }
}
