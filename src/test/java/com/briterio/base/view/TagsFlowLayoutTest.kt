/*
 * Binds a TagsFlowLayout to three tags and checks four things: the hidden tag is left out, the
 * other two are shown in priority order, a width too narrow for two tags puts the second on a new
 * row, and binding null hides and empties the layout.
 */
package com.briterio.base.view

import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import com.briterio.base.R
import com.briterio.edition.model.database.entity.Tag
import com.briterio.edition.model.database.entity.Tags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TagsFlowLayoutTest {

    @Test
    fun showsVisibleTagsByPriorityAndWrapsThemIntoRows() {
        val layout = TagsFlowLayout(RuntimeEnvironment.getApplication())
        layout.bind(Tags().apply {
            add(Tag("b", "Beta", priority = 2))
            add(Tag("a", "Alpha", priority = 1))
            add(Tag("h", "Hidden", visible = false))
        })

        assertEquals(View.VISIBLE, layout.visibility)
        // Alpha (priority 1) comes before Beta (priority 2), though Beta was added first. Hidden,
        // with visible = false, gets no child at all.
        assertEquals(listOf("Alpha", "Beta"),
            (0 until layout.childCount).map { layout.getChildAt(it).findViewById<TextView>(R.id.txtTag).text.toString() })

        // Narrower than two tags side by side: the second one starts a new row below the first
        val first = layout.getChildAt(0).apply { measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED) }
        // The width is the first tag's own unconstrained width plus 10 pixels, which the test
        // treats as too narrow for the second tag to fit beside the first.
        val width = first.measuredWidth + 10
        layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
        // layout needs the height that measure just computed, so the layout is measured first.
        layout.layout(0, 0, width, layout.measuredHeight)
        val second = layout.getChildAt(1)
        assertEquals(first.left, second.left)
        assertTrue(second.top >= first.bottom)
        assertTrue(layout.measuredHeight >= second.bottom)

        // Null is accepted; it must hide the layout and also drop the children the earlier bind
        // added.
        layout.bind(null)
        assertEquals(View.GONE, layout.visibility)
        assertEquals(0, layout.childCount)
    }
}
