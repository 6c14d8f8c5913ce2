package com.briterio.profile.view.providers

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * One page of the favourites screen.
 */
interface IProfileViewProvider {

    /**
     * Creates the page's view and adds it to the container.
     */
    fun inflate(container: ViewGroup): View

    fun getPageTitle(context: Context): CharSequence

    /**
     * Called when the page becomes the one shown.
     */
    fun onPageSelected() {}
}
