package co.selrania.android.pnssdk.msfcm

import co.selrania.android.mobileservices.pushes.remotemessage.IMSRemoteMessage
import co.selrania.android.mobileservices.pushes.service.MSMessagingService
import co.selrania.android.pnssdk.PnsListener
import co.selrania.android.pnssdk.PnsMessage
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app's messaging service for MSPushes: each message's data payload goes to every
 * registered PnsListener as a PnsMessage, and each new token as onTokenChanged.
 */
class PnsMessagingService : MSMessagingService() {

    override fun onMessageReceived(message: IMSRemoteMessage) {
        val pnsMessage = PnsMessage(message.data)
        listeners.forEach { it.onMessageReceived(pnsMessage) }
    }

    override fun onNewToken(token: String) {
        listeners.forEach { it.onTokenChanged(token) }
    }

    companion object {
        /** Shared by all instances, so listeners added before registration still get messages. */
        private val listeners = CopyOnWriteArraySet<PnsListener>()

        @JvmStatic
        fun addListener(listener: PnsListener) {
            listeners.add(listener)
        }

        @JvmStatic
        fun removeListener(listener: PnsListener) {
            listeners.remove(listener)
        }
    }
}
