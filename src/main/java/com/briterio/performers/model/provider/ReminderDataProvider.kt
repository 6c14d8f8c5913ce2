/*
 * Keeps alarm-based reminders for favorite performances in step with stored data. Reminder rows
 * live in a "global" database, while performances and artists are read from the default database
 * or from per-edition ones. Creating reminders for a performance first deletes its existing ones
 * and cancels their alarms, then stores a row and sets an exact wake-up alarm a configurable
 * number of minutes before the start. syncRemindersWithData wipes every reminder and rebuilds them
 * from the favorites of each child edition, or of the parent edition when it has no children list.
 * Each alarm fires a PendingIntent aimed at ReminderService, built from the reminder's artist and
 * performance.
 */
package com.briterio.performers.model.provider

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils

import co.selrania.android.orm.type.ISO8601Date
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.model.api.Api
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DBDataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.entity.Reminder
import com.briterio.performers.model.database.repository.ArtistRepository
import com.briterio.performers.model.database.repository.PerformanceRepository
import com.briterio.performers.model.database.repository.ReminderRepository
import com.briterio.performers.model.service.ReminderService

class ReminderDataProvider : DBDataProvider() {
    /* LOCAL */

    private val reminderRepo: ReminderRepository
        get() = DatabaseStorage.getDatabase(context, "global", null).getRepository(Reminder::class.java) as ReminderRepository

    /**
     * Resolved again on each access, like reminderRepo, but from the default database rather than
     * the global one, so artist names come from that database.
     */
    private val artistRepository: ArtistRepository
        get() = DatabaseStorage.get(context).getRepository(Artist::class.java) as ArtistRepository


    // GETTERS

    fun find(reminderId: Int): Reminder? {
        // The integer id is looked up as a string key.
        return reminderRepo.findById(reminderId.toString())
    }

    /**
     * Rebuilds the whole reminder set from current favorites, so stale reminders for unfavorited
     * or changed performances disappear.
     */
    fun syncRemindersWithData() {
        // Remove and re-schedule all notification
        val reminders = reminderRepo.findAll()
        // A null or empty result only skips the cancelling; deleteAll below still runs.
        if (reminders != null && reminders.size != 0) {
            for (reminder in reminders) {
                unscheduleReminder(context, reminder)
            }
        }
        // Rows are deleted only after cancelling, because cancelling needs each row's artist and
        // performance ids to rebuild the matching PendingIntent.
        reminderRepo.deleteAll()

        val editionProvider = DataProviders.from(context).get(EditionDataProvider::class.java)
        val favoritesProvider=DataProviders.from(context).get(FavoritesDataProvider::class.java)

        // Find all editions
        val parentEdition = editionProvider.parentEdition

        // Example: a parent whose children have routes "a", null and "b" gives ["a", "b"]. A
        // parent with a null children list gives just its own route. An empty children list gives
        // an empty list, so nothing is scheduled.
        val editionRoutes: List<String>?
        val childEditions: List<String>?
        if (parentEdition != null && parentEdition.children != null)
            childEditions =
                    parentEdition.children!!.mapNotNull { it.route_identifier }
        else
            childEditions = null

        if (childEditions == null)
            editionRoutes = editionProvider.parentEdition?.route_identifier?.let { listOf(it) }
        else
            editionRoutes = childEditions

        if (editionRoutes != null)
            for (edition in editionRoutes) {
                // Scheduling all favorites of this edition
                val favIds = favoritesProvider.getEditionFavorites(edition)

                // Each edition has its own performance database, opened with the app's current
                // locale.
                val performanceRepo = DatabaseStorage.getDatabase(context, edition, CoreApp.from(context).currentLocale).getRepository(Performance::class.java) as PerformanceRepository
                for (favPerformanceId in favIds) {
                    // Favorite ids with no matching performance in this edition are skipped.
                    val performance = performanceRepo.select(favPerformanceId) ?: continue
                    // The edition route is stored on the reminder as its child_edition.
                    createReminders(performance, edition)
                }
            }
    }

    // SETTERS

    fun createReminders(performanceId: Int) {
        val performanceRepo = DatabaseStorage.get(context).getRepository(Performance::class.java) as PerformanceRepository
        val performance = performanceRepo.select(performanceId.toString())
        createReminders(performance)
    }

    fun createReminders(performance: Performance, childEdition: String? = Api.childEdition(context)) {
        removeReminders(performance)

        // When start and end times are equal, no new reminder is made, but the old ones have
        // already been removed above. TextUtils.equals also returns true when both are null.
        if (TextUtils.equals(performance.start_time,performance.end_time)){
            return
        }

        // A null start_time (the !! throws) or an unparsable date is only logged, and the
        // performance is left without a reminder.
        try {
            val reminder = Reminder()
            // A missing or non-numeric artist id is stored as -1.
            reminder.artist_id = performance.artist_id?.toIntOrNull() ?: -1
            reminder.performance_id = performance.id
            reminder.child_edition = childEdition

            reminder.target_timestamp = ISO8601Date.ISO8601.toCalendar(performance.start_time!!).timeInMillis
            // Only performances that start in the future get a stored row and an alarm. Past ones
            // leave nothing behind.
            if (reminder.target_timestamp > System.currentTimeMillis()) {
                reminderRepo.add(reminder)
                scheduleReminder(context, reminder, false)
            }
        } catch (e: Exception) {
            ServiceProvider.get(LoggingService::class.java).log(this, "Reminder not created for performance " + performance.id + ": " + e)
        }

    }

    fun removeReminders(performanceId: Int) {
        val performanceRepo = DatabaseStorage.get(context).getRepository(Performance::class.java) as PerformanceRepository
        val performance = performanceRepo.select(performanceId.toString())
        removeReminders(performance)
    }

    fun removeReminders(performance: Performance) {
        val filters = HashMap<String, String>()
        filters["performance_id"] = performance.id.toString()
        val reminders = reminderRepo.findBy(filters)
        if (reminders != null && reminders.size != 0) {
            for (reminder in reminders) {
                unscheduleReminder(context, reminder)
            }
        }
        // Uses the same performance_id filter as the lookup, so exactly the cancelled rows are
        // deleted.
        reminderRepo.deleteBy(filters)
    }

    fun scheduleReminder(context: Context, reminder: Reminder, snoozed: Boolean) {
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        scheduleReminder(context, alarm, reminder, snoozed)
    }

    private fun scheduleReminder(context: Context, alarm: AlarmManager, reminder: Reminder, snoozed: Boolean) {
        val pIntent = getPendingIntent(context, reminder)

        // Example: with 15 minutes configured and a start of 20:00, the alarm is due at 19:45.
        var scheduledTimestamp = reminder.target_timestamp - remindMeBefore(context)
        // While this alarm is in the past, a snoozed reminder is pushed forward in steps of 5 minutes;
        // any other reminder is dropped.
        while (scheduledTimestamp < System.currentTimeMillis()) {
            if (!snoozed) {
                ServiceProvider.get(LoggingService::class.java).log(this, "PendingIntent too late with id " + reminder.id)
                return
            }
            // Example: a snoozed reminder due 10 minutes ago moves forward 5 minutes at a time. It
            // ends at the first step that is not before the current time.
            scheduledTimestamp += 5 * 60 * 1000
        }

        ServiceProvider.get(LoggingService::class.java).log(this, "Schedule reminder with id " + reminder.id)

        // RTC_WAKEUP uses wall-clock time and wakes the device. On M and later the alarm also
        // fires in Doze idle mode.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, scheduledTimestamp, pIntent)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> // setExact added in api19
                alarm.setExact(AlarmManager.RTC_WAKEUP, scheduledTimestamp, pIntent)
            else -> alarm.set(AlarmManager.RTC_WAKEUP, scheduledTimestamp, pIntent)
        }

        ServiceProvider.get(LoggingService::class.java).log(this, "Notification set at $scheduledTimestamp")
    }

    private fun unscheduleReminder(context: Context, alarm: AlarmManager, reminder: Reminder) {
        val pIntent = getPendingIntent(context, reminder)

        ServiceProvider.get(LoggingService::class.java).log(this, "Cancel reminder with id " + reminder.id)

        // The alarm is found through intent equality, which is why getPendingIntent must rebuild
        // the same data URI and target service.
        alarm.cancel(pIntent)
    }

    private fun unscheduleReminder(context: Context, reminder: Reminder) {
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        unscheduleReminder(context, alarm, reminder)
    }

    /* OTHERS */

    private fun getPendingIntent(context: Context, reminder: Reminder): PendingIntent {
        val intent = Intent(context, ReminderService::class.java)
        // The request code is always 0, so this data URI is what keeps one performance's
        // PendingIntent apart from another's. FLAG_UPDATE_CURRENT replaces the extras on a
        // matching one.
        intent.data = CoreApp.from(context).uriBuilder
                .setPath("artists/" + reminder.artist_id)
                .setParam("tracking.id", reminder.performance_id.toString())
                .setParam("tracking", "reminder")
                .build()

        intent.putExtra("reminder_id", reminder.id)
        intent.putExtra("Notification.From.Reminder", true)
        intent.putExtra("Notification.Extra.ID", reminder.artist_id)
        // If the artist is not found, the notification title extra is null.
        val artist = artistRepository.findById(reminder.artist_id.toString())
        intent.putExtra("Notification.Extra.Title", artist?.name)

        ServiceProvider.get(LoggingService::class.java).log(this, "PendingIntent created with id " + reminder.id)

        // On O and later, the alarm starts ReminderService as a foreground service.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * Builds an activity PendingIntent that opens the artist detail URI. Request code 1 keeps it
     * apart from the service intents, which use code 0.
     */
    private fun getArtistDetailPendingIntent(context: Context, artistId: Int): PendingIntent {
        val app = CoreApp.from(this.context)
        val uri = app.uriBuilder.setPath("artists/$artistId").build()
        val intent = app.getIntent(context, uri)
        return PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    companion object {
        private val REMIND_ME_BEFORE_MILLIS = 1 * 60 * 1000

        /**
         * The minutes come from a string resource. A non-numeric value falls back to 15. Example:
         * "10" gives 10 * 60 * 1000 = 600000 ms.
         */
        private fun remindMeBefore(context: Context): Int {
            val reminderTime = context.getString(R.string.reminderTime).toIntOrNull() ?: 15

            return reminderTime * 60 * 1000
        }
    }
}
