/*
 * STAND-IN for the Reword library (dev.b3nedikt.reword), which no registry here serves: after a
 * view is inflated, sets a TextView's text again from its android:text resource through the
 * inflating context, so Restring's strings show.
 */
package dev.b3nedikt.reword

import android.widget.TextView
import dev.b3nedikt.viewpump.InflateResult
import dev.b3nedikt.viewpump.Interceptor

object RewordInterceptor : Interceptor {

    private const val ANDROID = "http://schemas.android.com/apk/res/android"

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        val view = result.view
        val textId = result.attrs?.getAttributeResourceValue(ANDROID, "text", 0) ?: 0
        if (view is TextView && textId != 0) {
            view.text = result.context.resources.getText(textId)
        }
        return result
    }
}
