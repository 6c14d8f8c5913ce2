/*
 * Routes URIs whose host is "more" to a new MoreFragment that takes the options bundle as its
 * arguments; any other host falls through to IModule's default open.
 */
package com.briterio.core

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.briterio.base.IModule
import com.briterio.base.tabs.more.MoreFragment
import com.briterio.base.view.CoreFragment

class Module : IModule {

    companion object {
        const val HOST_MORE = "more"
    }

    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {

        if (uri.host == HOST_MORE) {
            val fragment = MoreFragment()
            fragment.arguments = options
            return fragment
        }

        return super<IModule>.open(context, uri, options)
    }

}
