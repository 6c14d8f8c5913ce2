/*
 * Runs the app with tabs against a CollectionsBackend holding two edition days, two artists with
 * nested performances, map options, one POI category and two POIs, then checks the favourites,
 * favourite places and settings screens reached through deep links. Favourites are set directly on
 * FavoritesDataProvider after waiting for the synced data they refer to. Each screen is read once
 * its ProfileFragment or SettingsFragment appears, with lists measured by laidOut and read by
 * texts. One test rewrites the POI files before the app starts, so its first sync loads sixty
 * places in two coloured categories.
 */
package com.briterio.profile

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.briterio.pois.model.provider.PoiDataProvider
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.briterio.search.view.SearchActivity
import org.robolectric.Shadows.shadowOf
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.profile.settings.SettingsFragment
import com.briterio.profile.view.FavoritesView
import com.briterio.profile.view.ProfileFragment
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.open
import com.briterio.testing.editionWithTabs
import com.briterio.testing.startAppWithTabs
import com.briterio.testing.laidOut
import com.briterio.testing.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class ProfileTest {

    /**
     * One performance as JSON on stage 1, dated day id plus 7 in July 2026: show(11, 10, 20) runs
     * from 2026-07-17T20:00:00Z to 21:00:00Z. Hours are not padded, and every hour passed here has
     * two digits.
     */
    private fun show(id: Int, day: Int, hour: Int) =
        """{"id":$id,"name":"Show $id","stage_id":"1","edition_day_id":"$day",
            "start_time":"2026-07-${day + 7}T$hour:00:00Z","end_time":"2026-07-${day + 7}T${hour + 1}:00:00Z"}"""

    /**
     * Day ids 10 and 11 carry the names Friday and Saturday, which head the favourites list; Zed
     * plays 11 and 15, Amy plays 12.
     */
    private val backend = CollectionsBackend(mapOf(
        "edition.json" to editionWithTabs(""",
            "dates":[{"id":10,"name":"Friday"},{"id":11,"name":"Saturday"}]"""),
        "artists.json" to """[
            {"id":1,"name":"Zed","modified_at":"2026-01-01T00:00:00Z","performances":[${show(11, 10, 20)},${show(15, 11, 21)}]},
            {"id":2,"name":"Amy","modified_at":"2026-01-01T00:00:00Z","performances":[${show(12, 10, 18)}]}]""",
        "mapoptions.json" to """{"published":true}""",
        "poicategories.json" to """[{"fixed_id":1,"name":"Food","show_in_list":true,"modified_at":"2026-01-01T00:00:00Z"}]""",
        "pois.json" to """[{"id":7,"name":"Pizza","category_id":"1","published":true,"modified_at":"2026-01-01T00:00:00Z"},
            {"id":8,"name":"Burger","category_id":"1","published":true,"modified_at":"2026-01-01T00:00:00Z"}]"""))

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theFavouritesLinkListsTheFavouritePerformancesByDay() {
        val main = startAppWithTabs()
        // Artist 2 is the last artist in the file; favourites are set only once it is found.
        awaitMain { DataProviders.from(main).get(ArtistDataProvider::class.java).find("2") != null }
        DataProviders.from(main).get(FavoritesDataProvider::class.java).apply { setFavorited(12, true); setFavorited(15, true) }

        open(main, "briterio://favourites#performances")
        awaitMain { main.supportFragmentManager.fragments.any { it is ProfileFragment } }
        val pager = main.findViewById<ViewGroup>(R.id.pager)
        // The pager holds the favourites list as a FavoritesView; single fails if there is none or
        // more than one.
        val list = (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<FavoritesView>().single()
        val shown = texts(laidOut(list))
        // The full text list is the failure message. Filtering keeps day headings and show names,
        // and Show 11, never favourited, must be absent.
        assertEquals(shown.toString(), listOf("Friday", "Show 12", "Saturday", "Show 15"),
            shown.filter { it.endsWith("day") || it.startsWith("Show") })
    }

    @Test
    fun theFavouritesSearchButtonOpensSearchOnce() {
        val main = startAppWithTabs()
        open(main, "briterio://favourites#performances")
        awaitMain { main.supportFragmentManager.fragments.any { it is ProfileFragment } }
        val profile = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        profile.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        // nextStartedActivity removes the intent it returns, so a null second call means search
        // was started only once.
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** Favours the given POIs once synced and opens the favourite places page: its pager and list. */
    private fun favouritePlaces(vararg ids: Int): Pair<ViewPager, RecyclerView> {
        val main = startAppWithTabs()
        awaitMain {
            // Both the POIs and published map options must be synced before the places page is
            // opened.
            DataProviders.from(main).get(PoiDataProvider::class.java).hasData() &&
                DataProviders.from(main).get(MapOptionsProvider::class.java).mapOptions?.published == true
        }
        ids.forEach { DataProviders.from(main).get(FavoritesDataProvider::class.java).setFavoritedPoi(it, true) }

        open(main, "briterio://favourites#places")
        awaitMain { main.supportFragmentManager.fragments.any { it is ProfileFragment } }
        val pager = main.findViewById<ViewPager>(R.id.pager)
        // The places list is the pager's RecyclerView that is not the FavoritesView.
        return pager to (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<RecyclerView>().single { it !is FavoritesView }
    }

    @Test
    fun theFavouritePlacesLinkListsTheFavouritePois() {
        val (pager, places) = favouritePlaces(8)
        // The places link selects the second of the two pages.
        assertEquals(listOf("Artists", "Places"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        assertEquals(1, pager.currentItem)
        // Only Burger, id 8, was favourited, so Pizza is not listed.
        assertEquals(listOf("Burger"), texts(laidOut(places)).filter { it == "Pizza" || it == "Burger" })
    }

    @Test
    fun aScrolledFavouritePlacesListColoursEachPlaceByItsOwnCategory() {
        // Written before favouritePlaces starts the app, so the first sync reads these two
        // categories with their colours.
        backend.write("poicategories.json", """[{"fixed_id":1,"name":"Food","color":"#FF0000","show_in_list":true,"modified_at":"2026-01-01T00:00:00Z"},
            {"fixed_id":2,"name":"Drinks","color":"#0000FF","show_in_list":true,"modified_at":"2026-01-01T00:00:00Z"}]""")
        // Places 1 to 50 are in Food (red), 51 to 60 in Drinks (blue).
        backend.write("pois.json", (1..60).joinToString(",", "[", "]") {
            """{"id":$it,"name":"Place $it","category_id":"${if (it > 50) 2 else 1}","published":true,"modified_at":"2026-01-01T00:00:00Z"}"""
        })
        // All sixty places are favourited.
        val places = laidOut(favouritePlaces(*(1..60).toList().toIntArray()).second)
        // rows that showed food places are reused for the drinks at the end
        repeat(20) { places.scrollBy(0, 300); laidOut(places) }
        // After twenty 300 px scrolls, each followed by a layout, the last child must be Place 60.
        val last = places.getChildAt(places.childCount - 1)
        assertEquals("Place 60", last.findViewById<TextView>(R.id.txt_name).text.toString())
        // Place 60 is in Drinks, so its image container must be #0000FF, Color.BLUE, not the red
        // of a food row it may reuse.
        assertEquals(Color.BLUE, (last.findViewById<View>(R.id.img_container).background as ColorDrawable).color)
    }

    @Test
    fun theSettingsLinkShowsTheSpotifyToggleAndTheVersion() {
        val main = startAppWithTabs()
        open(main, "briterio://settings")
        awaitMain { main.supportFragmentManager.fragments.any { it is SettingsFragment } }
        // The services container lists a Spotify entry.
        assertTrue(texts(main.findViewById(R.id.services_container)).contains("Spotify"))
        // The version text must equal the app_build_info string resource exactly.
        assertEquals(main.getString(R.string.app_build_info), main.findViewById<TextView>(R.id.txtVersionInfo).text.toString())
    }
}
