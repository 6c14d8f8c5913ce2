package com.briterio.practical

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.IModule
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.practical.model.provider.PracticalDataProvider
import com.briterio.practical.presentation.PracticalFragment

class Module : IModule {

    private lateinit var practicalDataProvider: PracticalDataProvider

    override fun onCreate(context: Context) {
        super.onCreate(context)

        this.practicalDataProvider = DataProviders.from(context).get(PracticalDataProvider::class.java)!!
    }

    override fun open(context: Context, uri: Uri, options: Bundle?) : CoreFragment? {

        // Is this module?
        if(uri.host == "practical") {

            // A given options Bundle is reused, so nav_title and id are written into the caller's
            // Bundle.
            val args = options ?: Bundle()

            // Process any `nav_title` query param
            val navTitle = uri.getQueryParameter("nav_title")
            if(navTitle != null) {
                args.putString("nav_title", navTitle)
            }

            // Get other params like id
            val segments = uri.pathSegments
            // Only the first path segment is read; further segments are ignored.
            if(segments.size != 0) {

                // Open a specific entry
                val id = segments[0]

                // Get the practical
                val practical = DataProviders.from(context).get(PracticalDataProvider::class.java)!!.find(id)

                // Is detail view local?
                if (practical?.body.isNullOrEmpty()) {
                    // An entry with no body whose title contains "credits" in any case opens
                    // nothing.
                    if (practical != null && practical.title != null && practical.title!!.contains("credits", ignoreCase = true)) {
                        // Not opening credits
                        return null
                    }
                }

                // The first path segment must be a decimal number; anything else opens
                // nothing.
                val intId = id.toIntOrNull(10) ?: return null
                args.putInt("id", intId)

                // Entries with a link execute it instead of opening a view
                val item = this.practicalDataProvider.find(intId.toString())
                // A link takes precedence over the view: the action runs and no fragment is
                // returned.
                if (item != null && item.link != null) {
                    item.link!!.executeAction(context)
                    return null
                }
            }

            // Open the practical view

            val fragment = PracticalFragment()
            fragment.arguments = args

            return fragment
        }

        // Hosts other than "practical" fall back to the IModule default.
        return super.open(context, uri, options)
    }
}
