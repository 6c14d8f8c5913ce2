/*
 * Hosts the tickets screen. It sets the toolbar title and records an analytics view event each
 * time the fragment starts. On API 20 and above it applies window insets itself: the status bar
 * height becomes the toolbar's top padding and the bottom inset becomes the ticket list's bottom
 * padding.
 */
package com.briterio.ticketscanner.view

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.briterio.base.analytics.analytics
import com.briterio.base.view.CoreFragment
import com.briterio.ticketscanner.R

import dev.chrisbanes.insetter.Insetter

class TicketFragment : CoreFragment(R.layout.ticketscanner_fragment) {
    private val toolbar: Toolbar?
        get() {
            return view?.findViewById(R.id.toolbar)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_toolbar_title).setText(R.string.wallet_title)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // The toolbar no longer fits system windows, so the inset listener below can supply
            // its top padding.
            toolbar?.setFitsSystemWindows(false)

            Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->

                toolbar?.apply {
                    // Only the top padding changes. The toolbar's other paddings are kept.
                    setPadding(paddingLeft, insets.systemWindowInsetTop, paddingRight, paddingBottom)
                }

                // Asserts the list exists, so an inset pass without R.id.ticketListView in the
                // view throws.
                val listView = getView()?.findViewById<View>(R.id.ticketListView)!!
                listView.setPadding(listView.paddingLeft, listView.paddingTop, listView.paddingRight, insets.systemWindowInsetBottom)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from other screens, not only on first creation.
        analytics.trackTicketsView()
    }
}
