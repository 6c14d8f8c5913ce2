/*
 * Turns a URI whose host is "pois" into a new ExploreFragment and passes any other host to the
 * default IModule.open. The fragment's arguments get an "id" from a numeric last path segment and
 * the "nav_title" query parameter.
 */
package com.briterio.explore

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.explore.view.ExploreFragment

class Module : IModule {

    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {

        return if (uri.host == "pois") {
            val fragment = ExploreFragment()
            val arguments = Bundle()

            if (!uri.path.isNullOrEmpty()) {
                // The path always starts with "/", so the numeric id is checked on the last segment
                val lastSegment = uri.lastPathSegment
                // isDigitsOnly lets through digit strings too long for an Int, such as
                // "99999999999"; toIntOrNull returns null for those, so no "id" is stored. For a
                // path like "/42", the id is 42.
                if (lastSegment != null && TextUtils.isDigitsOnly(lastSegment)) {
                    lastSegment.toIntOrNull()?.let { arguments.putInt("id", it) }
                }
            }

            val title = uri.getQueryParameter("nav_title")
            if (title != null) {
                arguments.putString("nav_title", title)
            }

            fragment.arguments = arguments
            fragment
        } else {
            // Hosts other than "pois" get whatever result the IModule default gives.
            super.open(context, uri, options)
        }

    }
}
