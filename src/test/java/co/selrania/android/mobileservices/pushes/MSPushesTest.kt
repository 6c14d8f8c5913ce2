package co.selrania.android.mobileservices.pushes

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.pushes.remotemessage.MSRemoteMessage
import co.selrania.android.mobileservices.pushes.service.clients.GMSMessagingServiceClient
import co.selrania.android.pnssdk.PnsListener
import co.selrania.android.pnssdk.PnsMessage
import co.selrania.android.pnssdk.msfcm.PnsMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MSPushesTest {

    private fun fcmMessage(): RemoteMessage = RemoteMessage.Builder("sender@fcm.googleapis.com")
        .setMessageId("m-1")
        .setTtl(60)
        .addData("id", "news")
        .addData("title", "Doors open")
        .build()

    @Before
    fun initServices() {
        MSCore.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun firebaseMessageIsMappedToRemoteMessageData() {
        val message = MSRemoteMessage.create(fcmMessage())!!

        assertEquals("sender@fcm.googleapis.com", message.to)
        assertEquals("m-1", message.messageId)
        assertEquals(60, message.ttl)
        assertEquals(mapOf("id" to "news", "title" to "Doors open"), message.data)
        assertNull(message.notification)
    }

    @Test
    fun firebaseServiceHandsMessagesAndTokensToTheRegisteredAppService() {
        val received = mutableListOf<PnsMessage>()
        val tokens = mutableListOf<String>()
        PnsMessagingService.addListener(object : PnsListener {
            override fun onTokenChanged(token: String) {
                tokens.add(token)
            }

            override fun onMessageReceived(pnsMessage: PnsMessage) {
                received.add(pnsMessage)
            }
        })
        val appService = PnsMessagingService()
        MSPushes.registerAppMessagingService(appService)

        val host = Robolectric.buildService(GMSMessagingServiceClient::class.java).create().get()
        host.onMessageReceived(fcmMessage())
        host.onNewToken("token-2")

        assertEquals(1, received.size)
        assertEquals("Doors open", received[0].map["title"])
        assertEquals(listOf("token-2"), tokens)
        assertSame(host, appService.context)
    }
}
