/*
 * Shows a collection of performances as a grid of artist rows, optionally showing each row's
 * stage, and opens the performing artist's page on a tap. The configuration read when the view is
 * built sets the span widths and row height, and the bottom padding follows the system window
 * inset. setCollection keeps the raw collection, copies its non-null performances into a list, and
 * builds a new adapter over that list that hides or shows the stage views on each bind.
 * onItemClicked turns a row position back into a performance through that list and opens a link
 * built from its ids.
 */
package com.briterio.lineup.view

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.ArrayListObservable
import co.selrania.android.collections.collections.observable.CursorCollection

import com.briterio.base.Configuration
import com.briterio.base.ConfigurationProvider
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.lineup.R
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.view.ArtistView
import com.briterio.performers.view.ArtistViewData
import com.briterio.performers.view.ArtistViewPerformanceData

import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator

class LineupView : RecyclerView, BindableRecycleViewAdapter.ItemClickListener {
    private var mLayoutManager: GridLayoutManager? = null
    private var mAdapter: BindableRecycleViewAdapter<ArtistViewData>? = null
    /**
     * The collection exactly as passed in, nulls included, returned by getCollection; the rows use
     * the filtered performanceList instead.
     */
    private var collection: CursorCollection<Performance>? = null
    /**
     * The performances the rows show, so a click can resolve its position back to a performance.
     */
    private var performanceList: List<Performance> = emptyList()
    val config: Configuration
    /**
     * Holds the last value given to setCollection; the adapter's bind code reads the parameter
     * captured from that same call.
     */
    private var showStages: Boolean = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    fun getCollection(): CursorCollection<Performance>? {
        return collection
    }

    /**
     * Runs before the secondary constructors' bodies, so config is set before init(context, attrs)
     * uses lineupItemStyle.
     */
    init {
        this.config = DataProviders
            .from(this.context)
            .get(ConfigurationProvider::class.java)
            .getConfiguration()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Lets rows scroll into the bottom padding added below.
        clipToPadding = false

        mLayoutManager = GridLayoutManager(context, config.lineupItemStyle.totalSpan)
        // Position 0 takes headerSpan columns, all others itemSpan; with totalSpan 3, headerSpan 3
        // and itemSpan 1, the first row is one full-width cell and each later row holds three.
        mLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) {
                    config.lineupItemStyle.headerSpan
                } else {
                    config.lineupItemStyle.itemSpan
                }
            }
        }
        layoutManager = mLayoutManager

        itemAnimator = SlideInDownAnimator()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Bottom padding is the padding recorded in initialState plus the current bottom
            // system inset, so insets applied again replace rather than add to the last value.
            Insetter.setOnApplyInsetsListener(this,
                OnApplyInsetsListener { v, insets, initialState: ViewState ->
                    v.setPadding(
                        v.paddingLeft,
                        v.paddingTop,
                        v.paddingRight,
                        initialState.paddings.bottom + insets.systemWindowInsetBottom
                    )
                }
            )
            // Triggers an inset pass so the listener applies at least once.
            requestApplyInsets()
        }
    }

    /**
     * Returns the grid manager with its concrete type so callers need no cast.
     */
    override fun getLayoutManager(): GridLayoutManager? {
        return mLayoutManager
    }

    fun setCollection(collection: CursorCollection<Performance>, showStages: Boolean) {
        this.collection = collection
        this.showStages = showStages

        // Skip positions the cursor could not resolve to a performance
        val list = ArrayList<Performance>()
        // A collection of size 5 whose items at 1 and 3 are null yields a three-element list, and
        // row positions 0 to 2 then refer to that list, not to the cursor.
        for (i in 0 until collection.size()) {
            val item = collection.getItem(i)
            if (item != null) {
                list.add(item)
            }
        }
        this.performanceList = list

        // A new adapter is made on every call, so the showStages value and the list captured here
        // apply only to this adapter.
        mAdapter = object : BindableRecycleViewAdapter<ArtistViewData>(
            context,
            R.layout.performers_view_stagedetail_artist,
            ArrayListObservable(list.map { ArtistViewPerformanceData(it) }.toList())
        ) {
            override fun onCreateView(viewType: Int, inflater: LayoutInflater, viewGroup: ViewGroup): View {
                val v = super.onCreateView(viewType, inflater, viewGroup)
                val height = DataProviders
                    .from(context)
                    .get(ConfigurationProvider::class.java)
                    .getConfiguration()
                    .lineupItemHeight
                // this.height is needed because the local height shadows LayoutParams.height
                // inside apply; the dp value is converted by ScreenUtils.dp2px and truncated by
                // toInt().
                v.layoutParams =
                    v.layoutParams.apply { this.height = ScreenUtils.dp2px(context, height.heightDp).toInt() }

                return v
            }

            // Runs on every bind, including rebinds of recycled rows, so stage visibility is set
            // each time rather than carried over from an earlier row; either view may be absent
            // from the layout, hence the safe calls.
            override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
                super.onBindViewHolder(holder, position, payloads)

                holder.itemView.findViewById<View>(R.id.txt_stage)?.let {
                    it.visibility = if (showStages) View.VISIBLE else View.GONE
                }

                holder.itemView.findViewById<View>(R.id.txt_separator)?.let {
                    it.visibility = if (showStages) View.VISIBLE else View.GONE
                }
            }
        }
        mAdapter?.setItemClickListener(this)
        setAdapter(mAdapter)
    }

    /**
     * Clicks on items that are not ArtistView are ignored.
     */
    override fun onItemClicked(item: Any, position: Int) {
        if (item is ArtistView) {
            var options: Bundle? = null

            // Without an Activity context or below API 21, options stays null and the page opens
            // with no shared-element transition.
            if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val pairs = ArrayList<Pair<View, String>>()
                pairs.add(Pair<View, String>(item, "artistview"))
                // The favorite button is added as a shared element only when the row has one.
                if (item.getFavoriteBtn() != null) {
                    pairs.add(Pair<View, String>(item.getFavoriteBtn(), "favoritebutton"))
                }
                options = ActivityOptions.makeSceneTransitionAnimation(
                    context as Activity?,
                    *pairs.toTypedArray()
                ).toBundle()
            }

            val app = CoreApp.from(context)
            // The position must lie within performanceList, which holds the same items in the same
            // order as the adapter.
            val artist = performanceList[position]

            // The path uses the performance's artist_id, while tracking.id carries the
            // performance's own id, with tracking set to lineup.
            app.open(context, app.uriBuilder
                .setPath("artists/" + artist.artist_id)
                .setParam("tracking", "lineup")
                .setParam("tracking.id", artist.id.toString()).build(), options)
        }
    }
}
