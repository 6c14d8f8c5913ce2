/*
 * Shows the user's favorite performances as a vertical list, grouped under headers named after
 * each performance's edition day, and opens the artist screen when a row is tapped. Favorites come
 * from FavoritesDataProvider and are wrapped as ArtistViewPerformanceData. They go to
 * setCollection, which builds a fresh grouped adapter on every call and reports the adapter count
 * to the optional EventListener. After 1.5 seconds it scrolls to the first performance flagged as
 * now playing. Two flags follow visibility changes: the list reloads when it becomes visible after
 * being hidden, but not when the hiding came from opening an artist screen from this list.
 */
package com.briterio.profile.view

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.selrania.android.collections.bindable.adapters.grouped.BindableGroupedRecycleViewAdapter
import co.selrania.android.collections.bindable.adapters.grouped.Group
import co.selrania.android.collections.collections.observable.ArrayListObservable
import co.selrania.android.collections.collections.observable.IObservableCollection
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.performers.view.ArtistView
import com.briterio.performers.view.ArtistViewPerformanceData
import com.briterio.profile.R
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import java.util.ArrayList
import java.util.Vector

class FavoritesView : RecyclerView, BindableGroupedRecycleViewAdapter.ItemClickListener {

    /**
     * Receives the adapter's item count, headers included, after every rebuild and every
     * visibility change.
     */
    interface EventListener {
        fun onAdapterCountChanged(items: Int)
    }

    private var mListener: EventListener? = null
    private var mAdapter: BindableGroupedRecycleViewAdapter<Group<String, IObservableCollection<ArtistViewPerformanceData>>>? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Set when the view stops being visible; the next change to VISIBLE reloads the favorites and
     * clears it.
     */
    private var mHidden : Boolean = false
    /**
     * Set by a row click so the next visibility change clears both flags instead of marking the
     * list hidden, which skips the reload on return from the artist screen.
     */
    private var mDontFlagAsHidden : Boolean = false

    constructor(context: Context) : super(context) { init(context, null) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(context, attrs) }

    fun setEventListener(listener: EventListener?) {
        mListener = listener
    }

    private fun init(context: Context, attrs: AttributeSet?) {

        mLayoutManager = LinearLayoutManager(context)
        layoutManager = mLayoutManager

        // Convert performer's favorite into a collection of ArtistViewPerformances

        val favorites = DataProviders.from(context).get(FavoritesDataProvider::class.java)!!.favoritePerformances
        // The source is closed right after mapping, so only the mapped items are kept.
        val favoriteItems = favorites.map { ArtistViewPerformanceData(it) }.also { favorites.close() }

        setCollection(favoriteItems)

        // Bottom padding is rebuilt from the padding captured when the listener was set plus the
        // system bottom inset, so repeated inset dispatches do not stack; the other sides keep
        // their current padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Insetter.setOnApplyInsetsListener(this, object:  OnApplyInsetsListener {
                override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
                    view.setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        insets.systemWindowInsetBottom + initialState.paddings.bottom
                    )
                }
            });
        }
    }

    /**
     * Runs for changes to this view or any ancestor. For example, the list goes GONE with no click
     * pending, so mHidden becomes true; when it turns VISIBLE again the favorites are reloaded.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE && mHidden) {
            // Refresh list in case the user has changed his favorites in the Performers
            mHidden = false
            mDontFlagAsHidden = false
            // Convert performer's favorite into a collection of ArtistViewPerformances
            val favorites = DataProviders.from(context).get(FavoritesDataProvider::class.java)!!.favoritePerformances
            val favoriteItems = favorites.map { ArtistViewPerformanceData(it) }.also { favorites.close() }
            setCollection(favoriteItems)
        } else if( !mDontFlagAsHidden ) {
            mHidden = true
        } else {
            mDontFlagAsHidden = false
            mHidden = false
        }

        if (mListener != null ) mListener!!.onAdapterCountChanged(mAdapter!!.itemCount)
    }

    fun setCollection(collection: List<ArtistViewPerformanceData>) {

        // Adapter creation
        val that = this
        // The header layout goes to the adapter constructor; rows use the layout returned below.
        mAdapter = object : BindableGroupedRecycleViewAdapter<Group<String, IObservableCollection<ArtistViewPerformanceData>>>(context, R.layout.profile_view_favorite_sectionheader) {
            override fun getLayoutIdForViewType(viewType: Int): Int {
                // Both view types resolve to the same row layout.
                return if (viewType == 1) R.layout.performers_view_favorite_artist else R.layout.performers_view_favorite_artist
            }

            // Child positions return 1 and header positions return 0.
            override fun getItemViewType(position: Int): Int {
                return if (getChildItem(position) is ArtistViewPerformanceData) {
                    1 // Item
                } else 0 // Header
            }
        }

        // Clicks are handled by this view
        mAdapter?.setItemClickListener(this)

        // Group performers by days
        var groups: ArrayListObservable<Group<String, IObservableCollection<ArtistViewPerformanceData>>> =
            ArrayListObservable<Group<String, IObservableCollection<ArtistViewPerformanceData>>>(Vector())

        // For each day, create a group with each title being the day display name
        // and the content being the performers playing.
        var childsInNewGroup = ArrayList<ArtistViewPerformanceData>()
        var lastGroupName: String? = null
        var indexToScrollTo: Int = 0
        for (i in collection.indices) {

            // Get performance
            val performanceData = collection[i]
            val p = performanceData.performance

            // Get edition date
            val edition = DataProviders.from(context).get(EditionDataProvider::class.java)!!.findEditionDate(p.edition_day_id)
            // Performances whose edition day is not found are left out of every group.
            if (edition == null) continue

            // Init group name
            if (lastGroupName == null && !TextUtils.isEmpty(edition.name)) {
                lastGroupName = edition.name
                childsInNewGroup = ArrayList<ArtistViewPerformanceData>()
            }

            // Groups are made only from consecutive runs with the same day name, so a name that
            // returns after another one starts a second group with the same header.
            if (lastGroupName != null &&
                !TextUtils.equals(edition.name, lastGroupName)
            ) {
                // Generate current group
                val newGroup =
                    Group<String, IObservableCollection<ArtistViewPerformanceData>>(
                        lastGroupName,
                        ArrayListObservable<ArtistViewPerformanceData>(childsInNewGroup)
                    )
                groups.add(newGroup)

                // Reinitialize data for a new group
                lastGroupName = edition.name
                childsInNewGroup = ArrayList<ArtistViewPerformanceData>()
            }

            // Scroll down to the first currently playing performance
            if (p.isNow) {
                // Only the first now-playing performance sets the target, since any value set here
                // is at least 1; with none, the list scrolls to position 0.
                if( indexToScrollTo == 0 ) {
                    indexToScrollTo = childsInNewGroup.size + 1 // + 1 to account for the group view
                    // Adds the children and header of earlier groups. For example, earlier groups
                    // of 3 and 2 with 1 child before it in the running group give
                    // 1 + 1 + (3 + 1) + (2 + 1) = 9.
                    for (group in groups) {
                        // The running group is not yet in groups, so the loop normally counts
                        // every earlier group and stops early only at an earlier group with the
                        // same name.
                        if (TextUtils.equals(group.header, edition.name)) {
                            break
                        }
                        indexToScrollTo += group.childs.size + 1
                    }
                }
            }

            childsInNewGroup.add(performanceData)
        }

        // Create last element, if any
        if (lastGroupName != null) {
            // The run still open after the loop becomes the final group; if no performance had a
            // named edition day, the adapter gets no groups.
            val newGroup =
                Group<String, IObservableCollection<ArtistViewPerformanceData>>(
                    lastGroupName,
                    ArrayListObservable<ArtistViewPerformanceData>(childsInNewGroup)
                )
            groups.add(newGroup)
        }

        // Set the content of the adapter
        mAdapter?.setCollection(groups)
        // Assigning the new adapter replaces the previous one, so each reload starts from a fresh
        // adapter.
        adapter = mAdapter

        // Update count
        if (mListener != null ) mListener!!.onAdapterCountChanged(mAdapter!!.itemCount)

        // Copied into a val so the runnable captures the final computed position.
        val toScrollTo = indexToScrollTo
        val delayedScrollToPos = Runnable {
            that.smoothScrollToPosition(toScrollTo)
        }
        // Scroll to the current performance after a delay
        postDelayed(delayedScrollToPos, 1500)
    }

    override fun onItemClicked(view: View, position: Int) {
        if (view is ArtistView) {
            // Keep the list from being flagged as hidden while the artist screen is opened
            mDontFlagAsHidden = true
            mHidden = false

            var bundle:Bundle? = null
            // The shared-element transition links the row's artist image under the name
            // "artistimage". It needs an Activity context and Lollipop or later; otherwise the
            // screen opens with a null options bundle.
            if( context is Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                val pair = Pair(view.artistImageView as View, "artistimage")
                val options = ActivityOptions.makeSceneTransitionAnimation(context as Activity, pair)
                bundle = options.toBundle()
            }
            val app = CoreApp.from(context)
            // The position is read as a child position of the grouped adapter, and the cast
            // assumes it holds an ArtistViewPerformanceData.
            val performance = ((mAdapter?.getChildItem(position)) as ArtistViewPerformanceData).performance
            // Builds an artists/<artist_id> URI that carries the performance id and the "my
            // profile" source as tracking parameters.
            app.open(context, app.uriBuilder.setPath("artists/" + performance.artist_id).setParam("tracking.id", performance.id.toString()).setParam("tracking", "my profile").build(), bundle)
        }
    }
}
