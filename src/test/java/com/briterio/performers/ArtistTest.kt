package com.briterio.performers

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.lineup.festival
import com.briterio.lineup.startFestival
import com.briterio.performers.model.service.ReminderService
import com.briterio.performers.presentation.ArtistDetailActivity
import com.briterio.performers.view.ColoredFavoriteButton
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.open
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Instant

/** Issue 7: the artist screen, its hearts and the reminders they set, from the start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class ArtistTest {

    private val backend = CollectionsBackend(festival())
    private val app = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    @After
    fun stop() = backend.stop()

    private fun artist(main: MainActivity) = open(main, "briterio://artists/1?tracking=lineup") as ArtistDetailActivity

    private fun rows(artist: ArtistDetailActivity) =
        artist.findViewById<ViewGroup>(R.id.performanceItemsContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    private fun heart(artist: ArtistDetailActivity) = rows(artist)[0].findViewById<ColoredFavoriteButton>(R.id.favoriteButton)

    @Test
    fun anArtistLinkOpensTheArtistWithPerformancesSortedByStart() {
        val artist = artist(startFestival())
        assertEquals("Zed", artist.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals(listOf("Thu, 18 Jul 2030", "Fri, 19 Jul 2030"),
            rows(artist).map { it.findViewById<TextView>(R.id.txtDate).text.substring(0, 16) })
    }

    @Test
    fun theHeartFavouritesOverARestartWithAReminderBeforeTheStartAndAgainUnfavourites() {
        val first = artist(startFestival())
        heart(first).performClick()
        // Zed plays day 1 at 20:00; reminderTime is 15 minutes
        assertEquals(listOf(Instant.parse("2030-07-18T19:45:00Z").toEpochMilli()), alarms.map { it.triggerAtTime })
        first.finish()

        // a restart: the providers are made anew and read what was stored
        DataProviders::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val again = artist(startFestival())
        assertEquals(true, heart(again).isSelected)
        heart(again).performClick()
        assertEquals(false, heart(again).isSelected)
        assertEquals(emptyList<Any>(), alarms)
    }

    @Test
    fun theReminderAlarmShowsANotificationWhoseTapOpensTheArtist() {
        val main = startFestival()
        heart(artist(main)).performClick()
        // the alarm fires: the service it names is started with its intent
        Robolectric.buildService(ReminderService::class.java, shadowOf(alarms.single().operation).savedIntent).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitMain { notifications.allNotifications.any { it.contentIntent != null } }
        val reminder = notifications.allNotifications.single { it.contentIntent != null }
        assertEquals("Zed starts soon on Main", reminder.extras.getString(Notification.EXTRA_TEXT))

        val tapped = shadowOf(reminder.contentIntent).savedIntent
        val opened = Robolectric.buildActivity(ArtistDetailActivity::class.java, tapped).setup().get()
        assertEquals("Zed", opened.findViewById<TextView>(R.id.txt_title).text.toString())
    }
}
