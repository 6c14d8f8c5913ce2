/*
 * Runs the app against a local backend that serves two POI categories and three POIs. It opens the
 * POIs link and walks the explore screen: the pager's tabs, the Food page's rows, a row's
 * favourite button and the toolbar's full-map item. Data arrives from a background sync, so each
 * step that depends on it polls with awaitMain. The backend is created with the test instance and
 * stopped in tearDown.
 */
package com.briterio.explore

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.explore.view.CategoryView
import com.briterio.explore.view.ExploreFragment
import com.briterio.fullmap.view.MapSelectorFragment
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.pois.view.FavoriteButton
import com.briterio.pois.view.SimplePoiView
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.open
import com.briterio.testing.startAppWithTabs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class ExploreTest {

    /**
     * Food has weight 2 and two POIs (7 and 8), and Toilets has weight 1 and one POI (9). The tab
     * order and the page lookup below rely on these weights and counts.
     */
    private val backend = CollectionsBackend(mapOf(
        "poicategories.json" to """[
            {"fixed_id":1,"name":"Food","weight":2,"show_in_list":true,"modified_at":"2026-01-01T00:00:00Z"},
            {"fixed_id":2,"name":"Toilets","weight":1,"show_in_list":true,"modified_at":"2026-01-01T00:00:00Z"}]""",
        "pois.json" to """[
            {"id":7,"name":"Pizza","category_id":"1","published":true,"modified_at":"2026-01-01T00:00:00Z"},
            {"id":8,"name":"Burger","category_id":"1","published":true,"modified_at":"2026-01-02T00:00:00Z"},
            {"id":9,"name":"WC","category_id":"2","published":true,"modified_at":"2026-01-03T00:00:00Z"}]""",
        "edition.json" to editionWithTabs()))

    @After
    fun tearDown() = backend.stop()

    @Test
    fun poisLinkShowsATabPerCategoryTheHeartFavouritesAPoiAndTheMapOpens() {
        val main = startAppWithTabs()
        // the app syncs the points of interest in the background as it starts
        awaitMain { DataProviders.from(main).get(PoiDataProvider::class.java).allCategories.size == 2 }
        open(main, "briterio://pois")
        val explore = main.supportFragmentManager.fragments.first { it is ExploreFragment } as ExploreFragment

        val pager = explore.requireView().findViewById<ViewPager>(R.id.pager)
        // Tabs follow ascending weight: Toilets (1) comes before Food (2), the reverse of their
        // JSON order.
        assertEquals(listOf("Toilets", "Food"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })

        pager.currentItem = 1
        // The pager may hold neighbouring pages as children, so the Food page is found by its two
        // POIs and not by child index; Toilets has only one POI.
        awaitMain { (0 until pager.childCount).any { (pager.getChildAt(it) as CategoryView).collection?.size() == 2 } }
        val page = (0 until pager.childCount).map { pager.getChildAt(it) as CategoryView }.first { it.collection!!.size() == 2 }
        // The page is measured and laid out before its children are read as SimplePoiView rows.
        page.measure(1000, 2000); page.layout(0, 0, 1000, 2000)
        val rows = (0 until page.childCount).map { page.getChildAt(it) as SimplePoiView }
        assertEquals(setOf("Pizza", "Burger"), rows.map { it.findViewById<TextView>(R.id.txt_name).text.toString() }.toSet())

        rows.first { it.model.id == 7 }.findViewById<FavoriteButton>(R.id.btn_favorite).performClick()
        // This is checked at once, with no awaitMain, so the heart's click must have updated the
        // favourites provider on the main thread.
        assertTrue(DataProviders.from(main).get(FavoritesDataProvider::class.java).isFavoritedPoi(7))

        val fullMap = explore.requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.btn_fullmap)
        // onMenuItemClick is called with the toolbar's own menu item, as a tap would. The map
        // selector fragment is added afterwards, hence the wait.
        explore.onMenuItemClick(fullMap)
        awaitMain { main.supportFragmentManager.fragments.any { it is MapSelectorFragment } }
    }
}
