/*
 * Shows a list of lineup artists. The toolbar title comes from the "nav_title" argument, or a
 * default string when it is missing. The "filter" and "mode" arguments go to ArtistDataProvider,
 * and the resulting collection is handed to ExploreLineupView. Exactly one of the list or the
 * empty container is then shown. An artists view is tracked on every start.
 */
package com.briterio.lineup.presentation

import android.os.Bundle
import android.view.View
import androidx.core.view.updatePadding
import co.selrania.android.ui.widget.NoveTextView
import com.briterio.base.analytics.analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.lineup.R
import com.briterio.lineup.view.ExploreLineupView
import com.briterio.performers.model.provider.ArtistDataProvider
import dev.chrisbanes.insetter.Insetter

class ArtistsFragment : CoreFragment(R.layout.lineup_fragment_artists) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the toolbar's top by the system window inset so it sits below the status bar.
        Insetter.setOnApplyInsetsListener(view) { view, insets, initialState ->
            requireView().findViewById<View>(R.id.toolbar).apply {
                updatePadding(top = insets.systemWindowInsetTop)
            }
        }
        // Asks for insets to be dispatched again so the listener runs for this view even if insets
        // were already applied.
        view.requestApplyInsets()

        // Set title
        requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title)?.let { toolbarTitle ->
            val title = arguments?.getString("nav_title") ?: getString(R.string.artists_page_title)
            toolbarTitle.text = title
        }

        // Get part of lineup to show
        val artistProvider = DataProviders.from(requireContext()).get(ArtistDataProvider::class.java)
        val filter = arguments?.getString("filter")
        val mode = arguments?.getString("mode")
        val collection = artistProvider.getLineupArtists(filter, mode)

        // The view gets the collection before the visibility switch, so an empty collection is
        // still set on the hidden list.
        requireView().findViewById<ExploreLineupView>(R.id.explore_lineup).setCollection(collection)

        // Show empty state if needed
        requireView().findViewById<View>(R.id.empty_container).visibility = if (collection.size == 0) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.explore_lineup).visibility = if (collection.size == 0) View.GONE else View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on each return to the foreground, so the view is tracked every time, not
        // just once.
        analytics.trackArtistsView()
    }
}
