/*
 * Turns a deep-link URI with host "calendar" into a CalendarFragment, storing a numeric path
 * segment as the day id and copying nav_title, filter and mode query values into its arguments;
 * any other host goes to the IModule default.
 */
package com.briterio.calendar

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.calendar.presentation.CalendarFragment

class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        when (uri.host) {
            "calendar" -> {
                val f = CalendarFragment()
                val b = Bundle()

                // A path of "/12" becomes "12", which is stored below under KEY_DAY_ID as 12.
                val s = uri.path?.removePrefix("/")

                if (s != null) {
                    if (TextUtils.isDigitsOnly(s)) {
                        // isDigitsOnly accepts an empty string, so this check keeps a bare "/"
                        // path away from toInt.
                        if (s.isNotEmpty()) {
                            b.putInt(CalendarFragment.KEY_DAY_ID, s.toInt())
                        }
                    }
                }

                uri.getQueryParameter("nav_title")?.let { b.putString("nav_title", it) }
                uri.getQueryParameter("filter")?.let { b.putString("filter", it) }
                uri.getQueryParameter("mode")?.let { b.putString("mode", it) }

                f.arguments = b
                return f
            }

            else -> return super.open(context, uri, options)
        }
    }
}
