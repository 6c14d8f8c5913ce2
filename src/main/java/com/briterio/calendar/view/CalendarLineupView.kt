/*
 * Shows a list of performances as artist rows, with each row's info text set to the performance's
 * start time, and opens the artist screen when a row is clicked. setCollection copies the resolved
 * items out of the cursor collection. It builds an adapter whose rows take their height from the
 * configured lineup item height, and it registers the view as the click listener. onItemClicked
 * looks up that same list by position. The view uses a vertical linear layout and grows its bottom
 * padding by the system window inset.
 */
package com.briterio.calendar.view

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.ArrayListObservable
import co.selrania.android.collections.collections.observable.CursorCollection
import com.briterio.base.Configuration
import com.briterio.base.ConfigurationProvider
import com.briterio.base.CoreApp
import com.briterio.base.LineupItemHeight
import com.briterio.base.model.provider.DataProviders
import com.briterio.calendar.R
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.view.ArtistView
import com.briterio.performers.view.ArtistViewData
import com.briterio.performers.view.ArtistViewPerformanceData
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import java.text.SimpleDateFormat
import java.util.Date
import jp.wasabeef.recyclerview.animators.SlideInDownAnimator

class CalendarLineupView : RecyclerView, BindableRecycleViewAdapter.ItemClickListener {

    /**
     * Kept as passed to setCollection; the public collection property only reads it.
     */
    private var collectionSource: CursorCollection<Performance>? = null

    val collection: CursorCollection<Performance>?
        get() = collectionSource

    /**
     * The performances the rows show, in their order, without the items that did not resolve.
     */
    private var performanceList: List<Performance> = emptyList()

    /**
     * Chosen once, when the view is built, from the device's 24-hour setting; an evening start
     * shows as "18:30" in 24-hour mode and as "06:30 PM" otherwise.
     */
    val dateFormat =  if (DateFormat.is24HourFormat(context))
        SimpleDateFormat("EEE, d MMM yyyy, HH:mm")
    else
        SimpleDateFormat("EEE, d MMM yyyy, hh:mm a")

    val config: Configuration = DataProviders.from(context).get(ConfigurationProvider::class.java).getConfiguration()

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {

        // Lets rows scroll through the bottom padding added for the system inset instead of being
        // clipped above it.
        clipToPadding = false

        layoutManager = LinearLayoutManager(context)
        itemAnimator = SlideInDownAnimator()

        // The bottom padding is the padding the view started with plus the current inset, so
        // repeated inset dispatches never stack up; for example, 16px initial plus a 48px inset
        // gives 64px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Insetter.setOnApplyInsetsListener(this, object : OnApplyInsetsListener {
                override fun onApplyInsets(
                        view: View,
                        insets: WindowInsetsCompat,
                        initialState: ViewState
                ) {
                    setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            insets.systemWindowInsetBottom + initialState.paddings.bottom
                    )
                }
            })
            // Asks for an inset dispatch so the padding is applied without waiting for the next
            // layout.
            requestApplyInsets()
        }
    }

    /**
     * Replaces the data and the adapter on each call. Null items are dropped, so with a count of 3
     * and item 1 null there are two rows, and row 1 is cursor item 2.
     */
    fun setCollection(collection: CursorCollection<Performance>) {
        this.collectionSource = collection

        val performances = mutableListOf<Performance>()
        val count = collection.size()
        // The do-while would read item 0 even when the collection is empty, so it only runs when
        // the count is positive.
        if (count > 0) {
            var i = 0
            do {
                collection.getItem(i++)?.let { performances.add(it) }
            } while (i < count)
        }
        // The rows, the bound start times and the click lookup all read this one list, which keeps
        // a position pointing at the same performance in each of them.
        performanceList = performances

        // Create adapter
        val adapter = object : BindableRecycleViewAdapter<ArtistViewData>(context, R.layout.calendar_view_performance, ArrayListObservable<ArtistViewData>(performances.map { ArtistViewPerformanceData(it) }) ) {

            // The configuration is read again for each created row, and its dp height is converted
            // to pixels for the row's layout params.
            override fun onCreateView(viewType: Int, inflater: LayoutInflater, viewGroup: ViewGroup): View {

                val view = super.onCreateView(viewType, inflater, viewGroup)

                val height: LineupItemHeight = DataProviders.from(context).get(ConfigurationProvider::class.java).getConfiguration().lineupItemHeight
                val layoutParams = view.layoutParams
                layoutParams.height = ScreenUtils.dp2px(
                        context,
                        height.heightDp
                ).toInt()
                view.layoutParams = layoutParams

                return view
            }

            override fun onBindViewHolder(holder: BindableRecycleViewAdapter.ViewHolder, position: Int) {

                super.onBindViewHolder(holder, position)

                // The start time is read from the shown performance at the same position as the
                // bound row.
                val p = performances.getOrNull(position)
                p?.let {
                    val txt = dateFormat.format(Date(p.startMillis))
                    holder.itemView.findViewById<TextView>(R.id.txt_info)?.let{
                        it.text = txt
                    }
                }
            }
        }
        // The listener is registered before the adapter is installed, so no row can be clicked
        // without it.
        adapter.setItemClickListener(this)

        this.adapter = adapter
    }

    /**
     *  ClickListenerContract
     */

    override fun onItemClicked(obj: Any, position: Int) {

        // Clicks on anything other than an ArtistView are ignored.
        if (obj is ArtistView) {

            var bundle: Bundle? = null
            // A shared-element transition needs an Activity and API 21 or later; otherwise the
            // bundle stays null and the screen opens without transition options.
            if (context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                val p = Pair<View, String>(obj, "artistview")
                // When the row has a favorite button, it is paired under its own transition name
                // together with the artist view.
                obj.favoriteBtn?.let {
                    val pFav = Pair<View, String>(it, "favoritebutton")
                    bundle = ActivityOptions
                            .makeSceneTransitionAnimation(context as Activity, p, pFav).toBundle()
                } ?: run { bundle = ActivityOptions.makeSceneTransitionAnimation(context as Activity, p).toBundle()}
            }

            val app = CoreApp.from(context)
            // The click listener is only registered in setCollection, so the list is set by the
            // time a click arrives.
            val performance = performanceList[position]
            // Opens the artist by its artist_id and passes the performance id and the calendar
            // source as tracking parameters.
            app.open(
                context,
                app.uriBuilder
                    .setPath("artists/${performance.artist_id}")
                    .setParam("tracking.id", "${performance.id}")
                    .setParam("tracking", "calendar").build(),
                bundle
            )
        }

    }
}
