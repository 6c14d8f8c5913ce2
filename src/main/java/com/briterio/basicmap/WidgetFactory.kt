package com.briterio.basicmap

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.briterio.base.WidgetFactory.CONTENT_VIEW
import com.briterio.basicmap.view.StaticMapView

/**
 * Gives the static map as a content view, added to the parent when there is one.
 */
class WidgetFactory : com.briterio.base.WidgetFactory {

    override fun build(context: Context, resource: String, parent: ViewGroup?, params: Bundle?): View? {
        if (resource != CONTENT_VIEW) return null

        val view = StaticMapView(context)
        parent?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    override fun init(context: Context) {
    }
}
