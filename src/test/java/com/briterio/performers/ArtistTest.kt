/*
 * Drives the artist detail screen under Robolectric against a CollectionsBackend seeded by
 * festival(), checking its title, its performance rows, the heart that favourites a performance
 * and the reminder alarm that follows. Each test reaches the screen through a deep link opened
 * from startFestival(). The heart tests read AlarmManager's scheduled alarms through its shadow.
 * Robolectric records alarms without firing them, so the reminder tests start ReminderService by
 * hand with the intents held by the alarm's and the notification's pending intents. The backend is
 * stopped after each test.
 */
package com.briterio.performers

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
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

/** The artist screen, its hearts and the reminders they set, from the start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class ArtistTest {

    private val backend = CollectionsBackend(festival())
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the alarms scheduled at that moment, not a list taken when
     * the test was built.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    @After
    fun stop() = backend.stop()

    /**
     * The link names artist 1 and carries a tracking parameter; the cast fails the test if the
     * link opens any other activity.
     */
    private fun artist(main: MainActivity) = open(main, "briterio://artists/1?tracking=lineup") as ArtistDetailActivity

    /**
     * Child views of the performance container in layout order, which the first test treats as
     * start order.
     */
    private fun rows(artist: ArtistDetailActivity) =
        artist.findViewById<ViewGroup>(R.id.performanceItemsContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    /**
     * Always the first row's heart, which is Zed's day 1 performance once rows are sorted by
     * start.
     */
    private fun heart(artist: ArtistDetailActivity) = rows(artist)[0].findViewById<ColoredFavoriteButton>(R.id.favoriteButton)

    @Test
    fun anArtistLinkOpensTheArtistWithPerformancesSortedByStart() {
        val artist = artist(startFestival())
        assertEquals("Zed", artist.findViewById<TextView>(R.id.txt_title).text.toString())
        // Only the first 16 characters, the weekday and date, are compared, so anything after them
        // in the date text is ignored.
        assertEquals(listOf("Thu, 18 Jul 2030", "Fri, 19 Jul 2030"),
            rows(artist).map { it.findViewById<TextView>(R.id.txtDate).text.substring(0, 16) })
    }

    @Test
    fun theHeartFavouritesOverARestartWithAReminderBeforeTheStartAndAgainUnfavourites() {
        val first = artist(startFestival())
        // Favouriting must leave exactly one alarm.
        heart(first).performClick()
        // Zed plays day 1 at 20:00; reminderTime is 15 minutes
        assertEquals(listOf(Instant.parse("2030-07-18T19:45:00Z").toEpochMilli()), alarms.map { it.triggerAtTime })
        first.finish()

        // a restart: the providers are made anew and read what was stored
        DataProviders::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // With the providers cleared, the selected heart can only come from what the first run
        // stored.
        val again = artist(startFestival())
        assertEquals(true, heart(again).isSelected)
        heart(again).performClick()
        // Unfavouriting both deselects the heart and cancels the alarm, so none stays scheduled.
        assertEquals(false, heart(again).isSelected)
        assertEquals(emptyList<Any>(), alarms)
    }

    /**
     * Read fresh on each access, like alarms.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Starts the service a pending intent names with its intent, as the alarm or a tap would. */
    private fun fire(intent: PendingIntent?) =
        Robolectric.buildService(ReminderService::class.java, shadowOf(intent).savedIntent).create().startCommand(0, 1)

    /** Favourites Zed's first performance on the artist screen and lets its alarm fire. */
    private fun remind(): Notification {
        // Favouriting a single performance leaves exactly one alarm, which single() on the next
        // line needs.
        heart(artist(startFestival())).performClick()
        // Runs the alarm's service by hand, as nothing fires it in the test.
        fire(alarms.single().operation)
        // Waits until a notification with a tap intent is posted; notifications without a content
        // intent are not counted.
        awaitMain { notifications.allNotifications.any { it.contentIntent != null } }
        return notifications.allNotifications.single { it.contentIntent != null }
    }

    @Test
    fun theReminderAlarmShowsANotificationWhoseTapOpensTheArtist() {
        val reminder = remind()
        // The text names the artist and the stage of the performance.
        assertEquals("Zed starts soon on Main", reminder.extras.getString(Notification.EXTRA_TEXT))

        val tapped = shadowOf(reminder.contentIntent).savedIntent
        // setup() takes the activity through create, start and resume with the tapped intent,
        // which must show the same artist.
        val opened = Robolectric.buildActivity(ArtistDetailActivity::class.java, tapped).setup().get()
        assertEquals("Zed", opened.findViewById<TextView>(R.id.txt_title).text.toString())
    }

    @Test
    fun snoozingSetsTheAlarmAgainAndDismissingClearsTheReminder() {
        val reminder = remind()
        // The first alarm is cancelled first, so any alarm seen afterwards must have been set by
        // the snooze.
        app.getSystemService(AlarmManager::class.java).cancel(alarms.single().operation)
        // Action 0 is the snooze.
        fire(reminder.actions[0].actionIntent)
        // Snoozing takes the notification away.
        assertEquals(false, notifications.allNotifications.contains(reminder))
        // The alarm set again has the same trigger time, 19:45Z, as the first.
        assertEquals(listOf(Instant.parse("2030-07-18T19:45:00Z").toEpochMilli()), alarms.map { it.triggerAtTime })

        // Fires the snoozed alarm to get a fresh notification.
        fire(alarms.single().operation)
        awaitMain { notifications.allNotifications.any { it.contentIntent != null } }
        // Action 1 is the dismiss.
        fire(notifications.allNotifications.single { it.contentIntent != null }.actions[1].actionIntent)
        // After dismissing, no notification with a tap intent is left.
        assertEquals(emptyList<Any>(), notifications.allNotifications.filter { it.contentIntent != null })
    }
}
