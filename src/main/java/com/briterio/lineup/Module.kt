/*
 * Turns a module URI into a lineup screen based on its host. For "lineup" it builds a
 * LineupFragment: the day comes from a numeric path, and the title, filter and mode come from
 * query parameters. For "artists" it builds an ArtistsFragment from the same query parameters, but
 * only when the URI has no path. Any other host goes to the IModule default. The bundle keys
 * written here are the ones the two fragments read back in onViewCreated.
 */
package com.briterio.lineup

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.lineup.presentation.ArtistsFragment
import com.briterio.lineup.presentation.LineupFragment

class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        when (uri.host) {
            "lineup" -> {
                val fragment = LineupFragment()
                val bundle = Bundle()
                // The leading slash is stripped, so a path of "/12" becomes day id 12.
                uri.path?.removePrefix("/")?.let { rawDayId ->
                    if (TextUtils.isDigitsOnly(rawDayId) && rawDayId.isNotEmpty()) {
                        val dayId = rawDayId.toInt()
                        bundle.putInt(LineupFragment.KEY_DAY_ID, dayId)
                    }
                }
                uri.getQueryParameter("nav_title")?.let { navTitle ->
                    bundle.putString("nav_title", navTitle)
                }
                uri.getQueryParameter("filter")?.let { filter ->
                    bundle.putString("filter", filter)
                }
                uri.getQueryParameter("mode")?.let { mode ->
                    bundle.putString("mode", mode)
                }
                fragment.arguments = bundle
                return fragment
            }
            "artists" -> {
                // Only the plain artists list is handled; any path yields no fragment
                if (uri.path.isNullOrEmpty()) {
                    // When options is given, that same Bundle is filled and used as the arguments,
                    // and query values replace any entries already there under the same keys.
                    val bundle = options ?: Bundle()
                    uri.getQueryParameter("filter")?.let { filter ->
                        bundle.putString("filter", filter)
                    }
                    uri.getQueryParameter("mode")?.let { mode ->
                        bundle.putString("mode", mode)
                    }
                    uri.getQueryParameter("nav_title")?.let { navTitle ->
                        bundle.putString("nav_title", navTitle)
                    }
                    val fragment = ArtistsFragment()
                    fragment.arguments = bundle
                    return fragment
                } else {
                    // A URI like artists/x returns null here and does not fall back to the default
                    // open.
                    return null
                }
            }
        }
        // This is reached for every host other than "lineup" and "artists", including a null host.
        return super.open(context, uri, options)
    }


}
