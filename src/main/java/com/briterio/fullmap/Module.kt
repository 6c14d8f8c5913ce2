/*
 * Turns a deep-link URI into a map screen: only the dynamicmap host yields a MapSelectorFragment,
 * whose arguments carry a POI id, a friend name or an AR flag read from the path, and any other
 * host gives null.
 */
package com.briterio.fullmap

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.fullmap.view.MapSelectorFragment

class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        if (uri.host == "dynamicmap") {
            val params = Bundle()
            val path = uri.path?.removePrefix("/")
            val lastPath = uri.lastPathSegment
            // Leading slash is stripped before prefix checks; a non-numeric last segment passes no
            // id.
            if (path != null && path.startsWith("poi") && lastPath != null) lastPath.toIntOrNull()?.let { params.putInt("id", it) }
            else if (path != null && path.startsWith("friend") && lastPath != null) params.putString("friend_name", lastPath)
            else if (lastPath == "ar") params.putBoolean("open_ar", true)
            // For /poi/12 the bundle holds id=12, and for /friend/abc it holds friend_name=abc;
            // with no match it stays empty.
            return MapSelectorFragment().apply { this.arguments = params }
        }
        // The options argument is never read.
        return null
    }
}
