/*
 * Lists the albums that match the "filter" and "mode" arguments and backs out when none match. The
 * toolbar title comes from "nav_title", or from a default string when that argument is absent.
 * System insets become toolbar top padding and extra list bottom padding, as on the detail screen.
 * On each resume the fragment announces the albums menu item and records a view.
 */
package com.briterio.albums.presentation

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import co.selrania.android.ui.widget.NoveTextView

import com.briterio.albums.R
import com.briterio.albums.model.provider.AlbumDataProvider
import com.briterio.albums.view.AlbumsListView
import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment

import dev.chrisbanes.insetter.Insetter

class AlbumOverviewFragment : CoreFragment(R.layout.albums_fragment) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Either value may be null; getAllOrdered then filters only by showInAlbums if no tag
        // filter results.
        val tagFilters = arguments?.getString("filter")
        val filterMode = arguments?.getString("mode")
        val albums = DataProviders.from(this).get(AlbumDataProvider::class.java).getAll(tagFilters, filterMode)


        // An empty result leaves the screen instead of showing an empty list.
        if (albums.isEmpty()) {
            activity?.onBackPressed()
            return
        }

        (requireView().findViewById(R.id.txt_toolbar_title) as NoveTextView).text = arguments?.getString("nav_title") ?: getString(R.string.albums_title)

        requireView().findViewById<AlbumsListView>(R.id.listview).setCollection(albums)

        // Disabled so that only the listener below pads the toolbar for the status bar.
        requireView().findViewById<Toolbar>(R.id.toolbar)?.fitsSystemWindows = false
        // Read before the listener is set, so each inset pass adds to the original bottom padding
        // rather than to the previous result.
        val initialListBottom = requireView().findViewById<AlbumsListView>(R.id.listview).paddingBottom
        Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->

            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
            if (toolbar != null) {

                // Only the toolbar's top padding is replaced; its left, right and bottom padding
                // stay unchanged.
                val top = insets.systemWindowInsetTop
                toolbar.setPadding(toolbar.paddingLeft, top, toolbar.paddingRight, toolbar.paddingBottom)
            }

            val listView = requireView().findViewById<View>(R.id.listview)
            // The bottom inset is added on top of the list's original bottom padding.
            val bottom = insets.systemWindowInsetBottom + initialListBottom
            listView.setPadding(listView.paddingLeft, listView.paddingTop, listView.paddingRight, bottom)
        }
    }

    override fun onResume() {
        super.onResume()

        // Announce menu item change
        CoreApp.from(requireContext()).announceMenuitemChange("com.briterio.albums")

        // Recorded on every resume, not only the first, so returning to this screen counts again.
        analytics.trackAlbumsView()
    }
}
