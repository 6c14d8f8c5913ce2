package co.selrania.android.mobileservices.pushes

import android.app.Notification
import android.app.NotificationManager
import co.selrania.android.mobileservices.pushes.service.clients.GMSMessagingServiceClient
import com.briterio.BriterioApp
import com.briterio.R
import com.briterio.base.NOTIFICATION_EXTRA_TITLE
import com.briterio.base.tabs.MainActivity
import com.briterio.sponsors.presentation.SponsorsFragment
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.startApp
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class MSPushesTest {

    private val backend = CollectionsBackend(mapOf("edition.json" to editionWithTabs()))

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aPushDeliveredToTheMessagingServiceShowsANotificationWhoseTapOpensItsLink() {
        startApp()
        val app = RuntimeEnvironment.getApplication()
        // The message id comes from the title, e.g. "m-Doors open", so the two pushes are distinct
        // messages while their data id and link are the same.
        fun push(title: String, body: String) = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setMessageId("m-$title")
            .addData("id", "news")
            .addData("title", title)
            .addData("body", body)
            .addData("link", """{"link_type":"internal_link","internal_url":"briterio://sponsors"}""")
            .build()

        // the platform hands the message to the messaging service of the manifest, off the main thread
        val service = Robolectric.buildService(GMSMessagingServiceClient::class.java).create().get()
        // join waits for the service to handle the message before the notifications are read.
        thread { service.onMessageReceived(push("Doors open", "Come in")) }.join()

        // (the applications of earlier tests in this process listen too; this one's listener came last)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals("Doors open", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Come in", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // a later push of the same kind to the same place leaves this one its own data
        thread { service.onMessageReceived(push("Gates close", "Go home")) }.join()

        // The tap goes through the notification's PendingIntent, and the intent it starts is read
        // back from the shadow application.
        notification.contentIntent.send()
        val tapped = shadowOf(app).nextStartedActivity
        assertEquals("Doors open", tapped.getStringExtra(NOTIFICATION_EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(tapped, 0)!!.activityInfo.name)
        val shown = Robolectric.buildActivity(MainActivity::class.java, tapped).setup().get()
        awaitMain { shown.supportFragmentManager.findFragmentById(R.id.content) is SponsorsFragment }
    }
}
