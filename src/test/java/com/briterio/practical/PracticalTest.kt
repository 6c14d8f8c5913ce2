/*
 * Runs the app against a CollectionsBackend serving an edition with tabs and a practical list,
 * then follows practical deep links and reads what the content fragment shows. The data forms a
 * small tree: entry 1 with children 2 and 3, a leaf 4, and entry 5 with a deletion date. Each test
 * first waits until the app's own refresh has stored entries 1 to 4. It then opens a link and
 * waits for the fragment in R.id.content to show its list before reading it.
 */
package com.briterio.practical

import android.view.View
import co.selrania.android.ui.widget.NoveTextView
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.practical.model.provider.PracticalDataProvider
import com.briterio.practical.view.PracticalListItem
import com.briterio.practical.view.PracticalListView
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.open
import com.briterio.testing.startApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class PracticalTest {

    /**
     * Root entries have no parent_id; siblings are ordered by priority, so By bike (0) comes
     * before By train (1).
     */
    private val backend = CollectionsBackend(mapOf("edition.json" to editionWithTabs(), "practical.json" to """[
        {"id":1,"title":"Getting there","priority":1,"published":true,"modified_at":"2026-01-01T00:00:00+00:00"},
        {"id":2,"title":"By train","parent_id":1,"priority":1,"body":"<p>Take the train</p>","published":true,
         "modified_at":"2026-01-02T00:00:00+00:00"},
        {"id":3,"title":"By bike","parent_id":1,"priority":0,"body":"<p>Ride</p>","published":true,
         "modified_at":"2026-01-03T00:00:00+00:00"},
        {"id":4,"title":"FAQ","priority":2,"body":"<p>Answers</p>","published":true,"modified_at":"2026-01-04T00:00:00+00:00"},
        {"id":5,"title":"Old","priority":0,"body":"gone","published":true,"modified_at":"2026-01-01T00:00:00+00:00",
         "deleted_at":"2026-01-05T00:00:00+00:00"}]"""))

    @After
    fun tearDown() = backend.stop()

    /** Starts the app and waits until its own refresh has stored the entries. */
    private fun startSynced(): MainActivity {
        val main = startApp()
        val practical = DataProviders.from(RuntimeEnvironment.getApplication()).get(PracticalDataProvider::class.java)
        // Waits on 1 to 4 only, since entry 5 carries a deleted_at.
        awaitMain { (1..4).all { practical.find("$it") != null } }
        return main
    }

    /**
     * Opens the link, then polls the content fragment; the view is read again on each poll because
     * the link can replace the fragment.
     */
    private fun shown(main: MainActivity, link: String): View {
        open(main, link)
        // Set inside the wait, so it holds the fragment view seen when the condition held.
        var view: View? = null
        awaitMain {
            view = main.supportFragmentManager.findFragmentById(R.id.content)?.view
            view?.findViewById<View>(R.id.listview) != null
        }
        // The !! holds because the wait above only succeeds once view has a list view.
        return view!!
    }

    private fun titles(view: View): List<String?> {
        val list = view.findViewById<PracticalListView>(R.id.listview)
        // Waits until every adapter item has a child view, so the titles cover the whole list and
        // not a partial layout.
        awaitMain { list.adapter != null && list.childCount == list.adapter?.itemCount }
        return (0 until list.childCount).map { (list.getChildAt(it) as PracticalListItem).model?.title }
    }

    @Test
    fun theLinkListsTheRootEntriesAndAnEntryWithChildrenListsThem() {
        val main = startSynced()
        // Old, priority 0, would lead if shown; it is absent because it is deleted, and entry 1's
        // children stay off the root list.
        assertEquals(listOf("Getting there", "FAQ"), titles(shown(main, "briterio://practical")))
        // Entry 1's children, by priority 0 then 1.
        assertEquals(listOf("By bike", "By train"), titles(shown(main, "briterio://practical/1")))
    }

    @Test
    fun aLeafShowsItsBody() {
        // Entry 4 has no children, so its body is shown in place of a list.
        val view = shown(startSynced(), "briterio://practical/4")
        assertEquals(View.GONE, view.findViewById<View>(R.id.listview).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.detailView).visibility)
        assertEquals("FAQ", view.findViewById<NoveTextView>(R.id.txt_toolbar_title).text.toString())
    }

    @Test
    fun aLinkWithoutANumberOpensNothingAndAnEntryWithAnEmptyDeletionDateIsKept() {
        val main = startSynced()
        val first = main.supportFragmentManager.findFragmentById(R.id.content)
        open(main, "briterio://practical/abc")
        // A non-numeric id leaves the current fragment in place.
        assertSame(first, main.supportFragmentManager.findFragmentById(R.id.content))

        // practical.json is replaced after start, so only the forced refresh below can deliver
        // entry 6.
        backend.write("practical.json", """[{"id":6,"title":"Lockers","priority":3,"published":true,
            "modified_at":"2026-02-01T00:00:00+00:00","deleted_at":""}]""")
        (main.application as BriterioApp).refresh(true)
        // Passes only once entry 6 is stored, although its deleted_at field is present.
        awaitMain { DataProviders.from(main).get(PracticalDataProvider::class.java).find("6") != null }
    }
}
