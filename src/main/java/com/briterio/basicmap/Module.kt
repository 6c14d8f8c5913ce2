/*
 * Turns a deep-link URI into a fragment: host "staticmap" gives a StaticMapFragment with the
 * optional nav_title query value in its arguments, and any other host goes to the IModule default.
 */
package com.briterio.basicmap

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.basicmap.view.StaticMapFragment

class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        when (uri.host) {
            "staticmap" -> {
                val f = StaticMapFragment()
                val b = Bundle()

                // A missing nav_title leaves the bundle empty.
                uri.getQueryParameter("nav_title")?.let { b.putString("nav_title", it) }

                f.arguments = b
                return f
            }

            else -> return super.open(context, uri, options)
        }
    }
}
