/*
 * Runs as a ViewPump interceptor on each inflation: it lets inflation proceed first, and then, for
 * text views only, reads the typeface attribute from the inflated attributes and theme. A
 * non-empty value is loaded as a font through TypefaceUtils.
 */
package com.briterio.base.util

import android.widget.TextView
import co.selrania.android.application.util.TypefaceUtils
import com.briterio.base.R
import dev.b3nedikt.viewpump.InflateResult
import dev.b3nedikt.viewpump.Interceptor

/**
 * Gives an inflated TextView the font asset that its `typeface` attribute (or style) names.
 */
class FontLayoutInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        val view = result.view
        if (view is TextView) {
            val array = result.context.obtainStyledAttributes(result.attrs, intArrayOf(R.attr.typeface))
            val path = array.getString(0)
            // The typed array is recycled as soon as the value is read, before the font is loaded.
            array.recycle()
            // A missing or empty value keeps whatever typeface the view already has.
            if (!path.isNullOrEmpty()) {
                view.typeface = TypefaceUtils.load(result.context, path)
            }
        }
        return result
    }
}
