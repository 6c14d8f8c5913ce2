package co.selrania.android.analytics.firebase

import co.selrania.android.analytics.AnalyticsLogger
import co.selrania.android.analytics.Tracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsFirebaseTest {

    @Test
    fun loadsFirebaseAnalyticsAndTracksEventsWithNullValuesThroughItsLogger() {
        val logged = mutableListOf<String>()
        // Set up as the app's analytics environment does
        val tracker = AnalyticsFirebase(RuntimeEnvironment.getApplication(), false)
        tracker.setConfigProperty("account_track_screens_automatically", false)
        tracker.setLogger(AnalyticsLogger { target, type, properties -> logged += "$target $type $properties" })
        tracker.load()

        // The app tracks through the Tracker interface and puts raw ids, which can be null
        val asTracker: Tracker = tracker
        asTracker.track("custom_event", linkedMapOf("event_name" to "page_view", "album_id" to null))
        asTracker.track("screen", linkedMapOf("screen_name" to "album_detail_view/summer hits"))

        assertTrue(tracker.isLoaded)
        assertEquals(
            listOf(
                "firebase custom_event {event_name=page_view, album_id=null}",
                "firebase screen {screen_name=album_detail_view/summer hits}"
            ), logged
        )
    }
}
