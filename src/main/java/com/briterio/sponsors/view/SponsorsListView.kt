/*
 * A vertical RecyclerView with a slide-in-down item animator that binds sponsors through a
 * bindable adapter and the sponsors_li_item layout. The view registers itself as the adapter's
 * click listener, so a tap records analytics and runs the item's link action.
 */
package com.briterio.sponsors.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.ArrayListObservable

import com.briterio.base.analytics.analytics
import com.briterio.sponsors.R
import com.briterio.sponsors.model.entity.Sponsors

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator

class SponsorsListView: RecyclerView, BindableRecycleViewAdapter.ItemClickListener {
    companion object {
        /**
         * Argument keys that the sponsors Module writes and SponsorsFragment reads.
         */
        internal const val FILTER = "filter"
        internal const val MODE = "mode"
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        itemAnimator = SlideInDownAnimator()
    }

    fun setCollection(collection: List<Sponsors>) {
        // Each call builds a new adapter around a new observable wrapper, which replaces any
        // earlier adapter.
        val adapter = BindableRecycleViewAdapter(context, R.layout.sponsors_li_item, ArrayListObservable(collection))
        adapter.setItemClickListener(this)
        setAdapter(adapter)
    }

    override fun onItemClicked(obj: Any, position: Int) {
        // Clicked objects must be SponsorsListItem, or this cast throws. Analytics fire only for
        // items with a link, and a null title is sent as "".
        val listItem = obj as SponsorsListItem

        if (listItem.mItemLink != null) {
            analytics.trackSponsorSelected(listItem.mModel.getId(), listItem.mModel.title ?: "")
        }
        // An exception from the link action is caught and ignored, so the list stays as it is.
        try {
            listItem.mItemLink?.executeAction(context)
        }
        catch (ex: Exception) {
        }
    }
}
