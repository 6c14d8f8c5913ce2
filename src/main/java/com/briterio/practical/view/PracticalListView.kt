/*
 * Vertical RecyclerView listing practical information entries from a CursorCollection, with each
 * row bound through a BindableRecycleViewAdapter to the practical_li_item layout. A tap reads the
 * entry back from the tapped row and opens practical/<id> through the app's URI builder.
 */
package com.briterio.practical.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.CursorCollection
import com.briterio.base.CoreApp
import com.briterio.practical.R
import com.briterio.practical.model.entity.Practical

/**
 * The list of practical information entries; a tap opens the entry's own link practical/<id>.
 * The view keeps the collection, and whoever set it closes it.
 */
class PracticalListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs), BindableRecycleViewAdapter.ItemClickListener {

    private var mCollection: CursorCollection<Practical>? = null

    val collection: CursorCollection<Practical>?
        get() = mCollection

    init {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
    }

    /**
     * Each call builds a new adapter over the given collection; the collection held before is
     * replaced without being closed here.
     */
    fun setCollection(collection: CursorCollection<Practical>) {
        mCollection = collection
        val adapter = BindableRecycleViewAdapter(context, R.layout.practical_li_item, collection)
        adapter.setItemClickListener(this)
        setAdapter(adapter)
    }

    override fun onItemClicked(obj: Any, position: Int) {
        // The clicked object is cast to the row view; a row that was never bound has no model, and
        // the tap is ignored.
        val item = (obj as PracticalListItem).model ?: return
        val app = CoreApp.from(context)
        app.open(context, app.uriBuilder.setPath("practical/${item.id}").build())
    }
}
