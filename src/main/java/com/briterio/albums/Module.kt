/*
 * Maps URIs whose host is "albums" to album screens. With no path segments it builds the overview,
 * copying three optional query parameters into its arguments. Otherwise it builds the detail
 * screen for the number in the first segment. Any other host falls back to the IModule default.
 */
package com.briterio.albums

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.briterio.albums.presentation.AlbumDetailFragment
import com.briterio.albums.presentation.AlbumOverviewFragment
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment

class Module : IModule {

    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        if ("albums" == uri.host) {
            val path = uri.pathSegments

            if (path.isEmpty()) {
                // The caller's options bundle itself becomes the arguments, so the query values
                // below are written into it; a new bundle is used only when options is null.
                val fragment = AlbumOverviewFragment().also { it.arguments = (options ?: Bundle()) }

                uri.getQueryParameter("nav_title")?.let { fragment.arguments?.putString("nav_title", it) }

                uri.getQueryParameter("filter")?.let { fragment.arguments?.putString("filter", it) }

                uri.getQueryParameter("mode")?.let { fragment.arguments?.putString("mode", it) }

                return fragment
            } else {
                val albumId = Integer.valueOf(path[0], 10)

                val fragment = AlbumDetailFragment()

                val args = Bundle()

                args.putInt("albumId", albumId)

                fragment.arguments = args

                return fragment
            }
        }

        return super.open(context, uri, options)
    }
}
