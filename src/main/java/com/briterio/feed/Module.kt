/*
 * Opens the feed screen when a uri's host is "feed" and passes every other host to the IModule
 * default. The optional nav_title query value is copied into the fragment arguments.
 */
package com.briterio.feed

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.feed.presentation.FeedFragment

class Module : IModule {

    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        if ("feed" == uri.host) {
            // A given options bundle is reused and changed directly; for example, nav_title=News
            // adds "News" under that key.
            val extras = options ?: Bundle()

            uri.getQueryParameter("nav_title")?.let { extras.putString("nav_title", it) }

            return FeedFragment().apply { arguments = extras }
        }

        return super.open(context, uri, options)
    }
}
