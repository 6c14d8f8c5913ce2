/*
 * Tests TutorialView, which shows title/text pages under a key. Tapping next on the last page or
 * tapping close hides it. After either, a new view with the same key stays hidden, while another
 * key shows again. Because fresh views remember this, the state outlives any single view.
 */
package com.briterio.tutorial.view

import android.util.Pair
import android.view.View
import android.widget.TextView
import com.briterio.base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TutorialViewTest {

    /**
     * Two pages; the first element of each pair is the title shown in txt_title.
     */
    private val pages = arrayOf<Pair<CharSequence, CharSequence>>(Pair.create("One", "First"), Pair.create("Two", "Second"))

    /**
     * Starts hidden, so a VISIBLE result proves that showTutorialIfNecessary showed it.
     */
    private fun newView() = TutorialView(RuntimeEnvironment.getApplication()).apply { visibility = View.GONE }

    private fun TutorialView.title() = findViewById<TextView>(R.id.txt_title).text.toString()

    @Test
    fun showsItsPagesUntilDismissedAndNotAgainAfterwards() {
        val view = newView()
        view.showTutorialIfNecessary("TUTORIAL_TEST", *pages)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("One", view.title())

        view.findViewById<View>(R.id.btn_next).performClick()
        assertEquals("Two", view.title())
        // Next on the last page dismisses the tutorial.
        view.findViewById<View>(R.id.btn_next).performClick()
        assertEquals(View.GONE, view.visibility)

        // The next screen's view (e.g. after a restart) does not show it again; another key does
        val again = newView()
        again.showTutorialIfNecessary("TUTORIAL_TEST", *pages)
        assertEquals(View.GONE, again.visibility)
        again.showTutorialIfNecessary("TUTORIAL_OTHER", *pages)
        assertEquals(View.VISIBLE, again.visibility)
    }

    @Test
    fun aTutorialLeftOpenShowsAgainButNotAfterTheCloseButton() {
        // Shown but never dismissed, so the next view with the same key shows it again.
        newView().showTutorialIfNecessary("TUTORIAL_TEST", *pages)
        val view = newView()
        view.showTutorialIfNecessary("TUTORIAL_TEST", *pages)
        assertEquals(View.VISIBLE, view.visibility)

        view.findViewById<View>(R.id.btn_close).performClick()
        assertEquals(View.GONE, view.visibility)
        // After the close button, the same key stays hidden.
        newView().also { it.showTutorialIfNecessary("TUTORIAL_TEST", *pages) }.let { assertEquals(View.GONE, it.visibility) }
    }
}
