/*
 * A started service handles reminder intents and dispatches each start on its "type" extra. On
 * every start it makes sure its channel exists and goes to the foreground first. A snooze or
 * dismiss cancels the notification whose id is the reminder id, and a snooze also reschedules
 * through ReminderDataProvider. Any other type is the alarm path: it loads the reminder, opens
 * that edition's database, loads the performance, fetches the artist image off the main thread,
 * then posts the reminder through the app's notification manager. Each path ends in stopSelf,
 * early exits included.
 */
package com.briterio.performers.model.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProviders
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.repository.PerformanceRepository
import com.briterio.performers.model.provider.ReminderDataProvider
import com.squareup.picasso.Picasso

class ReminderService : Service() {
    /**
     * The same id is used by createNotificationChannel and by the foreground builder, so on
     * Android 8+ the foreground notification posts to a channel that exists.
     */
    private val channelID = "CROWDCONNECTED_CHANNEL"
    /**
     * This fixed id is for the foreground notification only; the dismiss and snooze paths cancel
     * notifications by reminder id instead.
     */
    val NOTIFICATION_ID = 235

    /**
     * Binding is refused, so the service only works as a started service.
     */
    override fun onBind(intent: Intent?): Nothing? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        // On Android 8+ a notification needs its channel to exist before it can be shown, so the
        // channel is created before the builder.
        createNotificationChannel()

        val notificationId = NOTIFICATION_ID
        val builder = NotificationCompat.Builder(this, channelID)
        builder.setContentTitle(getString(R.string.notification_crowdconnected_title))
        builder.setSmallIcon(R.drawable.ico_stat_notify)

        // Going foreground happens before dispatch, so it runs on every start, including starts
        // that stop at once.
        this.startForeground(notificationId, builder.build())

        // Every branch returns START_NOT_STICKY, so the system does not recreate the service for
        // an intent that was already handled.
        when (intent.getStringExtra("type")) {
            "snooze" -> {
                onReceivedSnooze(this, intent)
                return START_NOT_STICKY
            }
            "dismiss" -> {
                onReceivedDismiss(this, intent)
                return START_NOT_STICKY
            }
            else -> {
                onReceivedNotification(this, intent)
                return START_NOT_STICKY
            }
        }
    }

    private fun onReceivedDismiss(context: Context, intent: Intent) {

        // The reminder id also serves as its notification id; a missing extra gives -1.
        val id = intent.getIntExtra("reminder_id", -1)
        ServiceProvider.get(LoggingService::class.java).log(this, "Received dismiss for reminder ${id}")

        NotificationManagerCompat.from(context).cancel(id)

        stopSelf()

    }

    private fun onReceivedSnooze(context: Context, intent: Intent) {
        val id = intent.getIntExtra("reminder_id", -1)
        ServiceProvider.get(LoggingService::class.java).log(this, "Received snooze for reminder ${id}")

        NotificationManagerCompat.from(context).cancel(id)

        // The `!!` throws if no ReminderDataProvider is registered, and an unknown id stops the
        // service without rescheduling.
        val provider = DataProviders.from(context).get(ReminderDataProvider::class.java)!!
        val reminder = provider.find(id) ?: run { stopSelf(); return }

        // This reschedules the same reminder, and the true flag is passed through to
        // scheduleReminder.
        provider.scheduleReminder(context, reminder, true)

        stopSelf()
    }

    private fun onReceivedNotification(context: Context, intent: Intent) {
        val id = intent.getIntExtra("reminder_id", -1)
        ServiceProvider.get(LoggingService::class.java).log(this, "Alarm received for reminder ${id}")

        // Without an id there is nothing to look up, so the service stops at once.
        if (id == -1) {
            stopSelf()
            return
        }

        val provider = DataProviders.from(context).get(ReminderDataProvider::class.java)!!
        val reminder = provider.find(id) ?: run { stopSelf(); return }

        if (reminder != null) {

            ServiceProvider.get(LoggingService::class.java).log(this, "Alarm received for performance ${reminder.performance_id}")

            // Each edition has its own database, opened for the reminder's child_edition and the
            // current locale; the `!!` throws when child_edition is null.
            val databaseStorage = DatabaseStorage.getDatabase(context,
                    reminder.child_edition!!, CoreApp.from(context).currentLocale)

            val repo = databaseStorage.getRepository(Performance::class.java) as PerformanceRepository
            val performance = repo.select(reminder.performance_id.toString()) ?: run { stopSelf(); return }

            ServiceProvider.get(LoggingService::class.java).log(this, "Alarm received for performance at ${performance.start_time!!}")


            // Picasso's get() blocks, so the download runs in doInBackground and the result comes
            // back on the main thread in onPostExecute.
            object : AsyncTask<Void, Void, Bitmap?>() {
                override fun doInBackground(vararg avoid: Void?): Bitmap? {
                    try {
                        // Any failure here, including a null lineup_image hitting `!!`, is caught
                        // and returns null, so the reminder is still shown, just without a
                        // picture.
                        return Picasso.with(context)
                                .load(performance.artist.get().lineup_image!!.getUrl(-1))
                                .error(R.drawable.img_thumbs_artist_bigger)
                                .priority(Picasso.Priority.HIGH)
                                .get()
                    } catch (ex: Exception) {
                        return null
                    }
                }

                override
                fun onPostExecute(result: Bitmap?) {

                    CoreApp.from(context).getNotificationManager().showReminder(reminder, performance, result)

                    // The service stops only after the reminder is posted, so it stays alive while
                    // the image downloads.
                    stopSelf()
                }
            }.execute()
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // The channel is created only when it is missing, and IMPORTANCE_MIN keeps the foreground
        // notification low-key.
        if (notificationManager.getNotificationChannel(channelID) == null) {
            val notificationChannel =
                    NotificationChannel(channelID,
                            getString(R.string.notification_crowdconnected_channel_name),
                            NotificationManager.IMPORTANCE_MIN)

            notificationManager.createNotificationChannel(notificationChannel)
        }
    }


}
