/*
 * Turns a URI whose host is "sponsors" into a new sponsors fragment, copying the filter, mode and
 * nav_title query parameters into its arguments. Any other URI is passed on to the interface's
 * default open.
 */
package com.briterio.sponsors

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.sponsors.presentation.SponsorsFragment
import com.briterio.sponsors.view.SponsorsListView

class Module : IModule {

    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        return if (uri.host == "sponsors") {
            // The caller's options bundle is written into directly rather than copied. A query
            // parameter that is present replaces an existing key with the same name.
            val args = options ?: Bundle()
            uri.getQueryParameter("filter")?.let { args.putString(SponsorsListView.FILTER, it) }
            uri.getQueryParameter("mode")?.let { args.putString(SponsorsListView.MODE, it) }
            uri.getQueryParameter("nav_title")?.let { args.putString(SponsorsFragment.NAV_TITLE, it) }

            SponsorsFragment().apply {
                arguments = args
            }
        }
        else
            super.open(context, uri, options)
    }
}
