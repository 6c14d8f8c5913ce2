/*
 * Routes URIs whose host is "schedule" to a new ScheduleFragment, copying an optional numeric day
 * id from the path and the nav_title, filter and mode query parameters into its arguments. Any
 * other host falls through to the IModule default open.
 */
package com.briterio.schedule

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.schedule.presentation.ScheduleFragment

class Module : IModule {

    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        return if ("schedule" == uri.host) {

            ScheduleFragment().apply {
                arguments = Bundle().also { args ->
                    uri.path?.removePrefix("/")?.let { path ->
                        if (TextUtils.isDigitsOnly(path) && path.isNotEmpty()) {
                            val dayId = path.toInt()
                            args.putInt(ScheduleFragment.KEY_DAY_ID, dayId)
                        }
                    }
                    uri.getQueryParameter("nav_title")?.let { navTitle ->
                        args.putString("nav_title", navTitle)
                    }
                    uri.getQueryParameter("filter")?.let { filter ->
                        args.putString("filter", filter)
                    }
                    uri.getQueryParameter("mode")?.let { mode ->
                        args.putString("mode", mode)
                    }
                }
            }
        } else {
            super.open(context, uri, options)
        }
    }
}
