package com.briterio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.tabs.more.MoreFragment
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.open
import com.briterio.testing.startApp
import com.briterio.testing.texts
import com.briterio.sponsors.presentation.SponsorsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class StartTest {

    /**
     * Builds one menu item's JSON. The id doubles as the priority, and versions is pasted right
     * after android_enabled so it can add the min and max version fields.
     */
    private fun item(id: Int, name: String, link: String, enabled: Boolean = true, versions: String = "") =
        """{"id":$id,"name":"$name","priority":$id,"icon_name":"feed","android_enabled":$enabled$versions,
            "link":{"link_type":"internal_link","internal_url":"briterio://$link"}}"""

    // the menu items out of priority order (the id is the priority)
    private val edition = """{"route_identifier":"2026","name":"Briterio","menu_items":[
        ${item(2, "Lineup", "lineup")}, ${item(1, "News", "feed")}, ${item(8, "Sponsors", "sponsors")},
        ${item(3, "Hidden", "schedule", false)}, ${item(4, "Newer", "schedule", versions = ""","android_min_version":"12.0.0"""")},
        ${item(5, "Older", "schedule", versions = ""","android_max_version":"8.5"""")},
        ${item(6, "Map", "pois", versions = ""","android_min_version":"9.0.0","android_max_version":"9.1"""")},
        ${item(9, "Info", "practical")}, ${item(7, "Albums", "albums")}]}"""

    private fun titles(tabs: BottomNavigationView) = (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title.toString() }

    @Test
    fun theStartShowsATabPerEnabledMenuItemOfThisVersionAndTheRestUnderMore() {
        val backend = CollectionsBackend(mapOf("edition.json" to edition))
        try {
            val main = startApp()
            val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            // Five tabs: four menu items plus More.
            awaitMain { tabs.menu.size() == 5 }
            // Kept items by priority 1, 2, 6, 7. Hidden is disabled, while Newer (min 12.0.0) and
            // Older (max 8.5) fall outside the running app version and Map's 9.0.0 to 9.1 range
            // does not.
            assertEquals(listOf("News", "Lineup", "Map", "Albums", "More"), titles(tabs))

            // The fifth tab is More; selecting it shows MoreFragment.
            tabs.menu.getItem(4).let { tabs.selectedItemId = it.itemId }
            awaitMain { main.supportFragmentManager.fragments.any { it is MoreFragment } }
            val more = main.findViewById<RecyclerView>(R.id.recyclerview)
            awaitMain { more.adapter?.itemCount ?: 0 >= 2 }
            // the enabled items that are not tabs, in priority order
            assertEquals(listOf("Sponsors", "Info"), texts(more))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun withTheBackendDownTheStartStillReachesTheFallbackFeedTab() {
        CollectionsBackend(mapOf()).stop()
        // the backend's port, held by a server that drops every connection, so no other run serves it
        var down: ServerSocket? = null
        // Retries every 100 ms until port 8765 can be bound, since another server may still be
        // holding it.
        while (down == null) down = runCatching { ServerSocket(8765) }.getOrElse { Thread.sleep(100); null }
        val socket = down!!
        // Accepts and closes every connection at once, so each request the app makes fails. The
        // loop ends when the socket is closed.
        Thread { while (!socket.isClosed) runCatching { socket.accept().close() } }.start()
        // The socket is closed as soon as startApp returns or throws, which also lets the accept
        // thread finish.
        val main = try { startApp() } finally { socket.close() }
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // With no edition loaded there is exactly one tab, and the bar is hidden.
        assertEquals(1, tabs.menu.size())
        assertEquals(View.GONE, tabs.visibility)
        assertEquals(main.getString(R.string.general_menu_news_title), tabs.menu.getItem(0).title.toString())
        // a link without a tab of its own still opens its screen with the single tab
        open(main, "briterio://sponsors")
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content) is SponsorsFragment)
    }
}
