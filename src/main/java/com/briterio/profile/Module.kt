/*
 * Builds a screen for a module URI by its host. "favourites" opens the profile screen and
 * "settings" opens the settings screen. Each gets the caller's options bundle, or a fresh one, as
 * arguments, plus any nav_title query parameter. Other hosts go to the interface's default open.
 */
package com.briterio.profile

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.profile.settings.SettingsFragment
import com.briterio.profile.view.ProfileFragment

class Module : IModule {

    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        when {
            "favourites" == uri.host -> {
                val fragment = ProfileFragment()
                // The options bundle itself is reused, so the puts below also change the caller's
                // bundle.
                val args = options ?: Bundle()
                // The URI fragment picks the starting tab, so "…#places" puts tab 1. Any other
                // fragment leaves the bundle's tab as it was given.
                when (uri.fragment) {
                    "performances" -> {
                        args.putInt("tab", 0)
                    }
                    "places" -> {
                        args.putInt("tab", 1)
                    }
                }
                uri.getQueryParameter("nav_title")?.let {
                    args.putString("nav_title", it)
                }
                fragment.arguments = args
                return fragment
            }
            "settings" == uri.host -> {
                val args = options ?: Bundle()

                uri.getQueryParameter("nav_title")?.let {
                    args.putString("nav_title", it)
                }

                val fragment = SettingsFragment()
                fragment.arguments = args
                return fragment
            }
        }
        return super.open(context, uri, options)
    }
}
