package com.briterio.explore.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.CursorCollection

import com.briterio.explore.R
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.entity.Poi
import com.briterio.pois.view.PoiView

/**
 * One explore page: the POIs of a category, one row each. The owner closes the collection.
 */
class CategoryView : RecyclerView {

    private var category: Category? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        clipToPadding = false
    }

    /**
     * Set it before the collection, so every row gets the category's icon and colour.
     */
    fun setCategory(category: Category) {
        this.category = category
    }

    /**
     * Each set installs a new adapter over the collection.
     */
    var collection: CursorCollection<Poi>? = null
        set(value) {
            field = value
            adapter = if (value == null) null else object : BindableRecycleViewAdapter<Poi>(context, R.layout.explore_li_poi, value) {
                override fun onCreateView(viewType: Int, inflater: LayoutInflater, parent: ViewGroup): View {
                    val row = super.onCreateView(viewType, inflater, parent)
                    category?.let { (row as PoiView).setCategory(it) }
                    return row
                }
            }
        }
}
