/*
 * Checks that opening the sponsors link makes the app's trackers log a screen event carrying the
 * environment's fields. It catches those events by adding a logger to the service provider's
 * ListLoggingService and keeping each message tagged "Analytics". The app is started against a
 * local collections backend, the link is opened, and the test waits for the tealium view line. It
 * then reads the stored user id and checks both trackers' lines and the view's fields. The backend
 * is stopped in finally whether the asserts pass or not.
 */
package com.briterio.base.analytics

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.FormattedLoggingService
import co.selrania.android.serviceprovider.core.logging.ListLoggingService
import co.selrania.android.serviceprovider.core.logging.LoggingService
import com.briterio.BriterioApp
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.open
import com.briterio.testing.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class AnalyticsTest {

    @Test
    fun openingAScreenSendsItsScreenEventToEachConfiguredTrackerWithTheEnvironmentsFields() {
        val backend = CollectionsBackend(mapOf("edition.json" to editionWithTabs()))
        try {
            // what the trackers hand to the app's analytics logger
            val logged = Collections.synchronizedList(mutableListOf<String>())
            (ServiceProvider.get(LoggingService::class.java) as ListLoggingService).add(object : FormattedLoggingService() {
                // Runs for every log call the app makes. Only messages tagged Analytics are kept,
                // and they go into the synchronized list, which this callback appends to while the
                // test's waits and asserts read it.
                override fun log(level: Int, tag: String, message: String) {
                    if (tag == "Analytics") logged += message
                }
            })

            val main = startApp()
            open(main, "briterio://sponsors")
            awaitMain { logged.any { it.startsWith("tealium view {view_title=partners_view") } }

            val app = RuntimeEnvironment.getApplication()
            val userId = app.getSharedPreferences(BriterioApp.KEY_UUID, 0).getString(BriterioApp.KEY_UUID, null)
            // The same screen is named sponsors_view in the firebase line and partners_view in the
            // tealium line. The firebase line is matched whole, and the tealium line only by its
            // start.
            assertTrue(logged.contains("firebase screen {screen_name=sponsors_view}"))
            // The view line is passed as each assert's message, so a failure prints the whole line
            // that was logged.
            val view = logged.first { it.startsWith("tealium view {view_title=partners_view") }
            assertTrue(view, view.contains("current_edition=2026"))
            assertTrue(view, view.contains("push_token=${analyticsEnvironment.pushToken}"))
            assertTrue(view, view.contains("cd hasheduserid=$userId"))
            // This fails on a missing id as well as an empty one, because null?.isNotEmpty() gives
            // null, which is not true.
            assertEquals(true, userId?.isNotEmpty())
        } finally {
            backend.stop()
        }
    }
}
