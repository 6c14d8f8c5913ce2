package com.briterio.testing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts of the shown text views under [root], in layout order. */
fun texts(root: View): List<String> = when {
    root.visibility != View.VISIBLE -> emptyList()
    root is TextView -> listOf(root.text.toString())
    root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/** Measures and lays out [view] on a phone-sized area, as a frame would, so lists bind their rows. */
fun <T : View> laidOut(view: T): T {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 1920)
    return view
}
