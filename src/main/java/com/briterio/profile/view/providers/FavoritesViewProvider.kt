/*
 * Profile page for favourite performances: inflate creates a FavoritesView filling the container,
 * and the tab title comes from a string resource. It keeps no reference to the view and inherits
 * the interface's empty onPageSelected.
 */
package com.briterio.profile.view.providers

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.briterio.profile.R
import com.briterio.profile.view.FavoritesView

/**
 * The favourite performances, grouped by day.
 */
class FavoritesViewProvider : IProfileViewProvider {

    override fun inflate(container: ViewGroup): View {
        val view = FavoritesView(container.context)
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    override fun getPageTitle(context: Context): CharSequence {
        return context.getString(R.string.favourites_tab_performances)
    }
}
