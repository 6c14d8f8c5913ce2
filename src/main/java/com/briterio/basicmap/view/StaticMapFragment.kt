/*
 * Inflates basicmap_fragment, titles the toolbar, and asks CoreApp for the basicmap module's
 * content view inside fragment_container. It pads the toolbar below the status bar and reports a
 * static map view to analytics.
 */
package com.briterio.basicmap.view

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import co.selrania.android.ui.widget.NoveTextView

import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.analytics.analytics
import com.briterio.base.view.CoreFragment

import dev.chrisbanes.insetter.Insetter

/**
 * The static map as a screen: a toolbar titled by nav_title (or the static map title) above the
 * basicmap content view.
 */
class StaticMapFragment : CoreFragment(R.layout.basicmap_fragment) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or null nav_title argument falls back to the static map tab title.
        view.findViewById<NoveTextView>(R.id.txt_toolbar_title).text =
            arguments?.getString("nav_title") ?: getString(R.string.dynamicmap_tab_staticmap)

        // The container is passed as the parent and the returned view is ignored, so the view must
        // be added to it during this call.
        CoreApp.from(view.context).getWidget(
            view.context,
            "com.briterio.basicmap",
            com.briterio.base.WidgetFactory.CONTENT_VIEW,
            view.findViewById<ViewGroup>(R.id.fragment_container),
            null
        )

        // Inset handling is set up only from API 20 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->
                view.findViewById<Toolbar>(R.id.toolbar).apply {
                    // Only the top padding is replaced by the inset, so applying insets again does
                    // not add padding up.
                    setPadding(paddingLeft, insets.systemWindowInsetTop, paddingRight, paddingBottom)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Tracked in onResume, so each return to the screen counts as a view.
        analytics.trackStaticMapView()
    }
}
