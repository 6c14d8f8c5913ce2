/*
 * Searches the way a user does. The backend serves two artists and two places in one category; the
 * query "ze" should match one of each, and tapping the first hit should open the artist screen.
 * The search is reached twice: once through the favourites toolbar icon, where only the started
 * activity's class is checked, and once through the search link, whose activity is built and then
 * used.
 */
package com.briterio.search

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.briterio.BriterioApp
import com.briterio.R
import com.briterio.base.model.provider.DataProviders
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.performers.presentation.ArtistDetailActivity
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.search.view.SearchActivity
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.laidOut
import com.briterio.testing.open
import com.briterio.testing.editionWithTabs
import com.briterio.testing.startAppWithTabs
import com.briterio.testing.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class SearchTest {

    @Test
    fun aSearchListsTheMatchingArtistsAndPlacesByKindAndATapOpensTheHit() {
        val backend = CollectionsBackend(mapOf(
            "edition.json" to editionWithTabs(),
            "artists.json" to """[{"id":1,"name":"Zed","modified_at":"2026-01-01T00:00:00Z","performances":[{"id":11,"edition_day_id":"10"}]},
                {"id":2,"name":"Amy","modified_at":"2026-01-01T00:00:00Z","performances":[{"id":12,"edition_day_id":"10"}]}]""",
            "poicategories.json" to """[{"fixed_id":1,"name":"Food","show_in_list":true,"modified_at":"2026-01-01T00:00:00Z"}]""",
            "pois.json" to """[{"id":7,"name":"Zebra bar","category_id":"1","published":true,"modified_at":"2026-01-01T00:00:00Z"},
                {"id":8,"name":"Burger","category_id":"1","published":true,"modified_at":"2026-01-01T00:00:00Z"}]"""))
        // There is no @After here, so the finally block stops the backend even when an assertion
        // fails.
        try {
            val main = startAppWithTabs()
            // Results come from the providers, so the test waits until both the artists and the
            // places are loaded.
            awaitMain {
                DataProviders.from(main).get(ArtistDataProvider::class.java).find("2") != null &&
                    DataProviders.from(main).get(PoiDataProvider::class.java).hasData()
            }
            // the favourites screen's toolbar icon and the search link both open the search
            open(main, "briterio://favourites")
            main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
            assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            val search = open(main, "briterio://search") as SearchActivity
            // The search view is a private field that is filled only after the activity is built,
            // so it is read by reflection and awaited before the query is set.
            val field = SearchActivity::class.java.getDeclaredField("mSearchView").apply { isAccessible = true }
            awaitMain { field.get(search) != null }
            (field.get(search) as SearchView).setQuery("ze", false)

            val list = search.findViewById<RecyclerView>(R.id.list_results)
            // Of Zed, Amy, Zebra bar and Burger, only Zed and Zebra bar contain ze, which gives
            // two results.
            awaitMain { list.adapter?.itemCount == 2 }
            // Each row yields its title followed by its kind, with the artist row before the place
            // row.
            assertEquals(listOf("Zed", "Artist", "Zebra bar", "Place"), texts(laidOut(list)))

            list.getChildAt(0).performClick()
            // The tapped first row is Zed, the artist hit.
            assertEquals(ArtistDetailActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        } finally {
            backend.stop()
        }
    }
}
