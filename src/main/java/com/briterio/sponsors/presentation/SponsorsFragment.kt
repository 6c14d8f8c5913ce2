/*
 * Shows a list of sponsors taken from SponsorsDataProvider, filtered by the filter and mode
 * strings in the fragment arguments. A null result closes the screen, and an empty list shows the
 * no-sponsors view. The toolbar title comes from nav_title, or the default sponsors title when it
 * is absent. Window insets are added as toolbar top padding and list bottom padding. Each resume
 * announces the menu item and records an analytics view.
 */
package com.briterio.sponsors.presentation

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import co.selrania.android.ui.widget.NoveTextView

import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.sponsors.R
import com.briterio.sponsors.model.provider.SponsorsDataProvider
import com.briterio.sponsors.view.SponsorsListView

import dev.chrisbanes.insetter.Insetter

class SponsorsFragment : CoreFragment(R.layout.sponsors_activity) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The double-bang throws if DataProviders returns no provider for this class.
        val provider = DataProviders.from(this).get(SponsorsDataProvider::class.java)!!
        val contacts = provider.getSponsors(arguments?.getString(SponsorsListView.FILTER), arguments?.getString(SponsorsListView.MODE))

        // A null result means there is no list at all, unlike an empty one, so the fragment backs
        // out and skips all view setup.
        if (contacts == null) {
            activity?.onBackPressed()
            return
        }

        // For example, an empty list gives a GONE listview and a VISIBLE no_sponsors_view, and no
        // adapter is set.
        val hasContacts = contacts.size != 0
        view.findViewById<SponsorsListView>(R.id.listview)!!.visibility = if (hasContacts) View.VISIBLE else View.GONE
        view.findViewById<LinearLayout>(R.id.no_sponsors_view)!!.visibility = if (hasContacts) View.GONE else View.VISIBLE
        view.findViewById<NoveTextView>(R.id.txt_toolbar_title)!!.text = arguments?.getString(NAV_TITLE) ?: getString(R.string.sponsors_title)

        if (hasContacts) {
            view.findViewById<SponsorsListView>(R.id.listview)!!.setCollection(contacts)
        }

        // handle insets
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // The toolbar stops fitting system windows, so only the listener below supplies its
            // top padding.
            view.findViewById<Toolbar>(R.id.toolbar)?.apply { fitsSystemWindows = false }

            // Captured once, outside the listener. With an original padding of 16 and a bottom
            // inset of 48, every pass sets 64 instead of growing to 112.
            val listInitialPaddingBottom = view.findViewById<View>(R.id.listview)!!.paddingBottom
            Insetter.setOnApplyInsetsListener(view) { view, insets, initialState ->
                // Handle the top inset by applying it to the toolbar
                view?.findViewById<Toolbar>(R.id.toolbar)?.apply {
                    setPadding(paddingLeft, insets.systemWindowInsetTop, paddingRight, paddingBottom)
                }

                // Then handle the bottom inset by adding it to the list's original bottom padding
                // This keeps the padding stable each time the insets are applied
                view!!.findViewById<View>(R.id.listview)!!.apply {
                    setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            insets.systemWindowInsetBottom + listInitialPaddingBottom
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen announces the menu item and tracks
        // the view again.
        CoreApp.from(requireContext()).announceMenuitemChange("com.briterio.sponsors")
        analytics.trackSponsorsView()
    }

    companion object {
        /**
         * Argument key that the sponsors Module fills from the nav_title query parameter.
         */
        internal const val NAV_TITLE = "nav_title"
    }
}
