/*
 * Tests the sponsors screen from app start. The backend serves four sponsors, one of them
 * unpublished, and the gold filter link should list only the published gold sponsors by ascending
 * priority. Tapping a sponsor that has a web link should replace the main content with a web view
 * showing that address, not start another activity.
 */
package com.briterio.sponsors

import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.sponsors.model.provider.SponsorsDataProvider
import com.briterio.sponsors.view.SponsorsListItem
import com.briterio.sponsors.view.SponsorsListView
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.open
import com.briterio.testing.startApp
import com.briterio.webview.view.WebviewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class SponsorsTest {

    /**
     * Gold B has priority 2 and Gold A priority 1, so Gold A comes first; Withdrawn is tagged gold
     * but unpublished and must not appear; only Gold B has a link.
     */
    private val backend = CollectionsBackend(mapOf("edition.json" to editionWithTabs(), "sponsors.json" to """[
        {"id":1,"priority":2,"title":"Gold B","published":true,"modified_at":"2026-01-01T00:00:00+00:00",
         "tags":[{"slug":"gold","name":"Gold"}],"link":{"link_type":"link","url":"https://gold-b.example"}},
        {"id":2,"priority":1,"title":"Gold A","published":true,"modified_at":"2026-01-02T00:00:00+00:00",
         "tags":[{"slug":"gold","name":"Gold"}]},
        {"id":3,"priority":0,"title":"Silver","published":true,"modified_at":"2026-01-03T00:00:00+00:00",
         "tags":[{"slug":"silver","name":"Silver"}]},
        {"id":4,"priority":0,"title":"Withdrawn","published":false,"modified_at":"2026-01-04T00:00:00+00:00",
         "tags":[{"slug":"gold","name":"Gold"}]}]"""))

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theSponsorsLinkListsThePublishedSponsorsInOrderFilteredByATagAndATapRunsTheLink() {
        val main = startApp()
        // the app's own refresh at the start stores the sponsors one by one
        val sponsors = DataProviders.from(RuntimeEnvironment.getApplication()).get(SponsorsDataProvider::class.java)
        // Three of the four sponsors are published, so the unfiltered query is expected to return
        // three.
        awaitMain { sponsors.getSponsors(null, null).size == 3 }

        open(main, "briterio://sponsors?filter=gold")
        // Declared as a var so the lambda can keep the list it found for use after the wait.
        var list: SponsorsListView? = null
        awaitMain {
            list = main.supportFragmentManager.findFragmentById(R.id.content)?.view?.findViewById(R.id.listview)
            list?.childCount == 2
        }

        val rows = (0 until list!!.childCount).map { list!!.getChildAt(it) as SponsorsListItem }
        assertEquals(listOf("Gold A", "Gold B"), rows.map { it.mModel.title })

        // the sponsor's web link opens in place, in the web view
        rows[1].performClick()
        // rows[1] is Gold B, the only sponsor with a link; the web view takes over the same
        // content container.
        awaitMain { main.supportFragmentManager.findFragmentById(R.id.content) is WebviewFragment }
        // The address is passed in the fragment's arguments under WebviewFragment.URL.
        assertEquals("https://gold-b.example",
            main.supportFragmentManager.findFragmentById(R.id.content)!!.requireArguments().getString("WebviewFragment.URL"))
    }
}
