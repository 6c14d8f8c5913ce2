/*
 * Shows artists from a cursor-backed collection as a grid and opens an artist's page when a row is
 * tapped. The configuration is read once, when the view is built, and sets the grid's span widths
 * and the row height; the view's bottom padding follows the system window inset. setCollection
 * copies the non-null artists into a list, builds a fresh adapter over that list and installs it.
 * onItemClicked maps the tapped position back through the same list, so the list and the adapter's
 * data must stay in the same order.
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
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.view.ArtistView
import com.briterio.performers.view.ArtistViewArtistData
import com.briterio.performers.view.ArtistViewData

import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator

class ExploreLineupView : RecyclerView, BindableRecycleViewAdapter.ItemClickListener {
    private var artistList: List<Artist> = emptyList()
    private var mLayoutManager: GridLayoutManager? = null
    private var mAdapter: BindableRecycleViewAdapter<ArtistViewData>? = null
    /**
     * Read from the ConfigurationProvider in the init block; its lineupSearchItemStyle supplies
     * the grid's span counts.
     */
    val config: Configuration

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    /**
     * Kotlin runs this block before the secondary constructors' bodies, so config is already set
     * when init(context, attrs) reads it.
     */
    init {
        config = DataProviders
            .from(this.context)
            .get(ConfigurationProvider::class.java)
            .getConfiguration()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Lets rows scroll into the bottom padding added below instead of being cut off at its
        // edge.
        clipToPadding = false

        mLayoutManager = GridLayoutManager(context, config.lineupSearchItemStyle.totalSpan)
        // Position 0 gets headerSpan columns and every later position gets itemSpan; with
        // totalSpan 4, headerSpan 4 and itemSpan 2, the first row holds one full-width cell and
        // each later row holds two.
        mLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) {
                    config.lineupSearchItemStyle.headerSpan
                } else {
                    config.lineupSearchItemStyle.itemSpan
                }
            }
        }
        layoutManager = mLayoutManager

        itemAnimator = SlideInDownAnimator()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Bottom padding is rebuilt from the padding recorded in initialState plus the system
            // window bottom inset, e.g. 16 + 48 = 64 px, so repeated inset passes do not stack
            // onto each other.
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
            // Asks for a new inset pass so the listener runs even if insets were dispatched before
            // it was set.
            requestApplyInsets()
        }
    }

    /**
     * Narrows the return type so callers get the GridLayoutManager without a cast.
     */
    override fun getLayoutManager(): GridLayoutManager? {
        return mLayoutManager
    }

    /**
     * Each call builds and installs a new adapter, replacing whatever an earlier call set up.
     */
    fun setCollection(collection: CursorCollection<Artist>) {
        // Skip positions the cursor could not resolve to an artist
        val list = ArrayList<Artist>()
        for (i in 0 until collection.size()) {
            val item = collection.getItem(i)
            if (item != null) {
                list.add(item)
            }
        }
        // Kept so onItemClicked can map a row position back to an artist; it lines up one for one
        // with the adapter's items.
        this.artistList = list

        mAdapter = object : BindableRecycleViewAdapter<ArtistViewData>(
            context,
            R.layout.performers_view_stagedetail_artist,
            ArrayListObservable(artistList.map { ArtistViewArtistData(it) }.toList())
        ) {
            override fun onCreateView(viewType: Int, inflater: LayoutInflater, viewGroup: ViewGroup): View {
                val v = super.onCreateView(viewType, inflater, viewGroup)
                val conf = DataProviders
                    .from(context)
                    .get(ConfigurationProvider::class.java)
                    .getConfiguration()
                // Every created row gets the configured lineupItemHeight, converted from dp by
                // ScreenUtils.dp2px and truncated by toInt().
                v.layoutParams =
                    v.layoutParams.apply { height = ScreenUtils.dp2px(context, conf.lineupItemHeight.heightDp).toInt() }

                return v
            }
        }
        // Clicks on rows come back to onItemClicked on this view.
        mAdapter?.setItemClickListener(this)
        setAdapter(mAdapter)
    }

    /**
     * Only ArtistView items react; a click on any other item does nothing.
     */
    override fun onItemClicked(item: Any, position: Int) {
        if (item is ArtistView) {
            var options: Bundle? = null

            // Shared-element transitions need an Activity context and API 21 or later; otherwise
            // options stays null and the page opens without them.
            if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val pairs = ArrayList<Pair<View, String>>()
                pairs.add(Pair<View, String>(item, "artistview"))
                // The favorite button joins the transition only when the row has one.
                if (item.getFavoriteBtn() != null) {
                    pairs.add(Pair<View, String>(item.getFavoriteBtn(), "favoritebutton"))
                }
                options = ActivityOptions.makeSceneTransitionAnimation(
                    context as Activity?,
                    *pairs.toTypedArray()
                ).toBundle()
            }

            val app = CoreApp.from(context)

            // position indexes the filtered artistList, so it must lie inside that list; the page
            // path is artists/ followed by the artist id, tagged with tracking set to artists.
            app.open(context, app.uriBuilder.setPath("artists/" + artistList[position].id)
                .setParam("tracking", "artists").build(), options)
        }
    }
}
