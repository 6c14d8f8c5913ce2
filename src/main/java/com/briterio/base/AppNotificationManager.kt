/*
 * Builds and posts the app's system notifications. Construction registers the push, reminder and
 * media channels on Android O and later, so later posts can target them by channel id.
 * showPushNotification turns a push payload (title, body, an item link or a JSON link, and a JSON
 * image attachment, each optional) into a tap intent, a style and a notification on the push
 * channel. showReminder posts a reminder for a performance on the reminder channel, with snooze
 * and dismiss actions handled by ReminderService. arePushNotificationsAllowed reports whether the
 * user has blocked notifications or the push channel, and the companion adjusts topic names for
 * the active services host.
 */
package com.briterio.base

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.analytics.analytics
import com.briterio.base.model.api.Api
import com.briterio.base.tabs.MainActivity
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.entity.Reminder
import com.briterio.performers.model.service.ReminderService
import com.squareup.picasso.Picasso

import java.io.IOException
import java.util.Date

import org.json.JSONObject

class AppNotificationManager(private val ctx: Context) {

    companion object {

        /**
         * Make sure your topic is valid in the current environment
         */
        @JvmStatic
        fun alignTopicForHost(topic: String): String {
            // In the one host mode matched here, a topic containing colons is cut to the text
            // after its last colon, so "ns:news" becomes "news". Every other mode returns the
            // topic unchanged.
            return when (MSCore.servicesHostMode) {
                MSHostMode.HUAWEI_HMS -> {
                    if (topic.contains(":")) topic.split(":").lastOrNull() ?: topic else topic
                }
                else -> topic
            }
        }
    }

    /**
     * Channels must exist before anything is posted to them on O and later, so they are registered
     * as soon as the manager is constructed.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }
    }

    /**
     * Creates and shows a notification containing a push message.
     */
    fun showPushNotification(id: String, pushTitle: String?, body: String?, link: String?, itemLink: ItemLink?, attachment: String?, source: String?) {
        //Notifications without title and body are ignored.
        if (pushTitle.isNullOrEmpty() && body.isNullOrEmpty()) {
            // When both are null or empty, nothing is tracked and nothing is shown.
            return
        }

        // A push with only a body is titled with the application name.
        val title = if (pushTitle.isNullOrEmpty()) ctx.getString(R.string.applicationName) else pushTitle

        // Tracking runs before any notification is built, with a null body sent as "" and a null
        // source sent as "unknown".
        analytics.trackPushNotificationReceived(id, title ?: "", body ?: "", source ?: "unknown")

        //We can optionally show an image.
        var bigPictureStyle: NotificationCompat.Style? = null
        var intent: Intent? = null

        // An item link takes precedence, and the JSON link below is read only when there is none.
        if (itemLink != null) {
            intent = itemLink.getIntent(ctx)
        }

        // The link is expected to be a JSON object with "uri" and "uri_type" keys. JSONObject and
        // getString throw JSONException on malformed input or a missing key, and that exception
        // leaves this method.
        if (itemLink == null && !TextUtils.isEmpty(link) && link != "[]") { //An empty array means no link is set.
            val jsonLink = JSONObject(link!!)
            val uri = jsonLink.getString("uri")
            // "link" opens the URI with any app that can view it, and "internal_link" hands it to
            // MainActivity. Any other uri_type, an empty uri or the literal text "null" leaves the
            // intent unset.
            when (jsonLink.getString("uri_type")) {
                "link" -> {
                    if (!TextUtils.isEmpty(uri) && !TextUtils.equals(uri, "null")) {
                        intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(uri)
                    }
                }

                "internal_link" -> {
                    if (!TextUtils.isEmpty(uri) && !TextUtils.equals(uri, "null")) {
                        intent = Intent(ctx, MainActivity::class.java)
                        intent.data = Uri.parse(uri)
                    }
                }
            }
        }

        // Reached when there was no item link, no usable JSON link, or an unknown uri_type.
        if (intent == null) {
            //If no destination is set, we trigger our own app.
            intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
        }

        // These extras let the opened activity recognise the tap as coming from a push and read
        // back its id, title, body and source.
        intent!!.putExtra(NOTIFICATION_FROM_PUSH, true)
        intent.putExtra(NOTIFICATION_EXTRA_ID, id)
        intent.putExtra(NOTIFICATION_EXTRA_TITLE, title)
        intent.putExtra(NOTIFICATION_EXTRA_BODY, body)
        intent.putExtra(NOTIFICATION_EXTRA_SOURCE, source)
        // The id is the last five digits of the current time in milliseconds, so it lies in
        // 0..99999. For example, a time ending in ...04217 gives "04217", which becomes 4217.
        val idAsInt = Date().time.toString().let {
            it.substring(it.length - 5)
        }.toInt()
        // Extras do not make PendingIntents distinct, and pushes can share an id, so the request
        // code is the notification's own id. Each push keeps its own id, title, body and source.
        val pendingIntent = PendingIntent.getActivity(ctx, idAsInt, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        @ColorInt val accentColor = ctx.resources.getColor(R.color.main_brand_color)

        var bitmap: Bitmap? = null
        // The attachment is a JSON object with "type" and "url". Only the "image" type is
        // downloaded, and any other type falls back to the text style.
        if (!TextUtils.isEmpty(attachment)) {
            val jsonAttachment = JSONObject(attachment!!)
            val type = jsonAttachment.getString("type")
            val url = jsonAttachment.getString("url")

            if (type == "image" && !TextUtils.isEmpty(url)) {
                // Picasso's get() loads synchronously and throws when called on the main thread,
                // so an image attachment requires this method to run off the main thread. A failed
                // download yields null, and the text style is used instead.
                bitmap = try { Picasso.with(ctx).load(url).get() } catch (e: IOException) { null }

                if (bitmap != null) {
                    bigPictureStyle = NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(null /* Large icon will disappear if you set the big picture. */)
                }
            }
        }

        // When there is no image, the expanded view shows the full body under the title.
        if (bigPictureStyle == null) {
            bigPictureStyle = NotificationCompat.BigTextStyle()
                    .bigText(body)
                    .setBigContentTitle(title)
        }

        //Create the notification and send it
        val notificationBuilder = NotificationCompat.Builder(ctx, CHANNEL_PUSHES)
                .setContentTitle(title)
                .setContentText(body)
                .setTicker(body)
                .setSmallIcon(R.drawable.ico_stat_notify)
                .setLargeIcon(bitmap ?: BitmapFactory.decodeResource(ctx.resources, R.mipmap.ic_launcher))
                .setColor(accentColor)
                .setLights(accentColor, 500, 1500)
                .setStyle(bigPictureStyle)
                .setGroup("notifications")

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent)
        }

        val compatMgr = NotificationManagerCompat.from(ctx)
        val notification = notificationBuilder.build()
        // Auto-cancel removes the notification once the user taps it.
        notification.flags += Notification.FLAG_AUTO_CANCEL
        // The same five-digit value serves as both the notification id and the request code, so a
        // later push that lands on the same value replaces this notification.
        compatMgr.notify(idAsInt, notification)
    }

    /**
     * Create the [NotificationChannel]s
     */
    private fun createNotificationChannels() {
        // The init block already checks the SDK level, but this guard keeps the method safe to
        // call on its own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Pushes use high importance, which allows heads-up display, and they vibrate.
        val channelPushes = NotificationChannel(
                CHANNEL_PUSHES,
                ctx.getString(R.string.notification_push_channel_name),
                NotificationManager.IMPORTANCE_HIGH)
        channelPushes.enableVibration(true)

        val channelReminders = NotificationChannel(
                CHANNEL_REMINDERS,
                ctx.getString(R.string.notification_reminder_channel_name),
                NotificationManager.IMPORTANCE_HIGH)
        channelReminders.enableVibration(true)
        // Reminders may sound even in Do Not Disturb mode.
        channelReminders.setBypassDnd(true)

        // Low importance lets media notifications appear without sound or heads-up display.
        val channelMedia = NotificationChannel(
                CHANNEL_MEDIA,
                ctx.getString(R.string.notification_media_channel_name),
                NotificationManager.IMPORTANCE_LOW)
        channelMedia.enableVibration(false)

        // Re-registering existing ids on each construction does not reset importance settings the
        // user has changed.
        notificationManager.createNotificationChannels(listOf(channelPushes, channelReminders, channelMedia))
    }

    /**
     * Show a reminder.
     */
    fun showReminder(reminder: Reminder, performance: Performance, largeIcon: Bitmap?) {

        ServiceProvider.get(LoggingService::class.java).log(this, "Building notification for performance ${performance.id} with reminder ${reminder.id}")

        //Create the pending intent that will open when the notification is tapped
        var pendingIntent: PendingIntent? = null
        // Tapping opens the artist page only when the reminder belongs to the current edition.
        // Otherwise the content intent stays null, and a tap does nothing beyond auto-cancel.
        if (reminder.child_edition == Api.childEdition(ctx)) { //Only create the pending intent when the reminder is for the current edition
            val coreApp = CoreApp.from(ctx)
            // The URI points to the performance's artist and carries tracking parameters naming
            // the notification and the performance id.
            val openUri = coreApp
                    .uriBuilder
                    .setPath("artists/${performance.artist_id}")
                    .setParam("tracking", "notification")
                    .setParam("tracking.id", performance.id.toString())
                    .build()

            val openIntent = CoreApp.from(ctx).getIntent(ctx, openUri)
            // The request codes are derived from the performance id so that the three intents stay
            // distinct. Performance 42 gives 420 for open, 421 for snooze and 422 for dismiss.
            pendingIntent = PendingIntent.getActivity(ctx, performance.id * 10, openIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        //Pending intent for the snooze action
        val snoozeIntent = Intent()
        // ReminderService receives the action type and the reminder id, which tell it which
        // reminder to snooze or dismiss.
        snoozeIntent.setClass(ctx, ReminderService::class.java)
        snoozeIntent.putExtra("type", "snooze")
        snoozeIntent.putExtra("reminder_id", reminder.id)
        val snoozePendingIntent = PendingIntent.getService(ctx, performance.id * 10 + 1, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        //And one for the dismiss action
        val dismissIntent = Intent()
        dismissIntent.setClass(ctx, ReminderService::class.java)
        dismissIntent.putExtra("type", "dismiss")
        dismissIntent.putExtra("reminder_id", reminder.id)
        val dismissPendingIntent = PendingIntent.getService(ctx, performance.id * 10 + 2, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        //Build the text for the reminder
        val title = ctx.getString(R.string.applicationName)
        // The {artist_name} and {stage_name} placeholders are filled in below. An artist or stage
        // that is not loaded becomes an empty string.
        var body = ctx.getString(R.string.notification_reminder_notification_body_onstage)
        body = body.replace("{artist_name}", performance.artist.get()?.name ?: "")
        body = body.replace("{stage_name}", performance.stage.get()?.name ?: "")

        // Without a supplied icon, the launcher icon serves as both the large icon and the
        // wearable background.
        val backgroundImage = largeIcon ?: BitmapFactory.decodeResource(ctx.resources, R.mipmap.ic_launcher)

        @ColorInt val accentColor = ctx.resources.getColor(R.color.main_brand_color)

        //Background image for wearables
        val wearableExtender = NotificationCompat.WearableExtender()
                .setBackground(backgroundImage)

        //Create the notification
        val builder = NotificationCompat.Builder(
                ctx,
                CHANNEL_REMINDERS).setContentTitle(title)
                .setContentText(body)
                .setTicker(body)
                .setSmallIcon(R.drawable.ico_stat_notify)
                .setLargeIcon(backgroundImage)
                .setColor(accentColor)
                .apply {
                    //Apply heads up behavior
                    setPriority(NotificationCompat.PRIORITY_MAX)
                    // On devices before O, max priority together with the alarm category is what
                    // produces heads-up display. On O and later, the channel's importance governs
                    // this.
                    setCategory(NotificationCompat.CATEGORY_ALARM)
                    setLights(accentColor, 1000, 2000)
                    addAction(R.drawable.ic_snooze, ctx.getString(R.string.reminder_btn_snooze), snoozePendingIntent)
                    addAction(R.drawable.ic_dismiss, ctx.getString(R.string.general_alert_btn_dismiss), dismissPendingIntent)
                    setStyle(NotificationCompat.BigTextStyle()
                            .bigText(body)
                            .setBigContentTitle(title))
                    setContentIntent(pendingIntent)
                    // Only pre-O devices honour builder defaults, since channels control sound on
                    // O and later.
                    setDefaults(Notification.DEFAULT_SOUND) // Legacy device.
                }.extend(wearableExtender)
                .build()

        builder.flags += Notification.FLAG_AUTO_CANCEL

        val notificationManager = NotificationManagerCompat.from(ctx)
        // Posting with the reminder id means that showing the same reminder again replaces the
        // earlier notification.
        notificationManager.notify(reminder.id, builder)
    }

    /**
     * Check if push notifications are allowed
     */
    fun arePushNotificationsAllowed(): Boolean {
        // On O and later, both the app-wide switch and the push channel's importance are checked.
        // Older versions have only the app-wide switch.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                    ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (!notificationManager.areNotificationsEnabled()) {
                return false
            }

            //If the "Pushes" channel is disabled, return false as well.
            val pushNotificationChannel = notificationManager.getNotificationChannel(CHANNEL_PUSHES)
            // A push channel that does not exist counts as allowed, and only a channel the user
            // set to IMPORTANCE_NONE counts as blocked.
            pushNotificationChannel == null || pushNotificationChannel.importance != NotificationManager.IMPORTANCE_NONE
        } else {
            val notificationManagerCompat = NotificationManagerCompat.from(ctx)
            notificationManagerCompat.areNotificationsEnabled()
        }
    }
}
