/*
 * Lists playlists from PlaylistDataProvider, filtered by the "filter" and "mode" arguments, in a
 * PlaylistListView. The toolbar title comes from the "nav_title" argument, or from the app name
 * when it is absent. The cursor collection is fetched in onViewCreated and closed in
 * onDestroyView, so each view lifetime gets its own collection. Window insets pad the toolbar at
 * the top and the list at the bottom.
 */
package com.briterio.musicplayer.view.radio

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.musicplayer.R
import com.briterio.playlist.model.provider.PlaylistDataProvider
import dev.chrisbanes.insetter.doOnApplyWindowInsets

class MusicRadioPlaylistsFragment : CoreFragment(R.layout.music_radio_playlists_fragment) {
    var listView: PlaylistListView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Update the padding to respect the status bar
        view.doOnApplyWindowInsets { _, insets, _ ->
            run {
                val toolbar = view.findViewById<ViewGroup>(R.id.toolbar)
                toolbar.fitsSystemWindows = false
                toolbar.setPadding(
                    toolbar.paddingLeft,
                    insets.systemWindowInsetTop,
                    toolbar.paddingRight,
                    toolbar.paddingBottom
                )
            }
            run {
                val list = view.findViewById<PlaylistListView>(R.id.listview)
                list.setPadding(
                    list.paddingLeft,
                    list.paddingTop,
                    list.paddingRight,
                    insets.systemWindowInsetBottom
                )
            }
        }
        view.requestApplyInsets()

        // Set the title of the page
        val txtTitle = view.findViewById<TextView>(R.id.txt_toolbar_title)
        if (txtTitle != null) {
            val title = arguments?.getString("nav_title")
            // A missing argument falls back to the application name.
            txtTitle.text = title ?: getString(R.string.applicationName)
        }

        // Get the datasource
        val filter = arguments?.getString("filter")
        val mode = arguments?.getString("mode")
        val ds = DataProviders.from(this).get(
            PlaylistDataProvider::class.java
        )
        // Either argument may be null and is passed on unchanged.
        val collection = ds.getDisplayablePlaylistsCollection(filter, mode)

        // Set up the list
        listView = view.findViewById(R.id.listview)
        // Throws if the layout lacks R.id.listview.
        listView!!.setCollection(collection)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including returns from other screens.
        CoreApp.from(requireContext()).announceMenuitemChange("com.briterio.musicplayer")
    }

    override fun onStart() {
        super.onStart()
        analytics.trackPlaylistsView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the cursor collection when the view is destroyed; a recreated view fetches a
        // fresh one.
        listView?.getCollection()?.close()
    }
}
