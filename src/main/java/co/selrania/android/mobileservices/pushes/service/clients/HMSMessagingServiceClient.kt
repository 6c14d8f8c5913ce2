/*
 * Huawei HMS push service that mirrors the Firebase client. It registers itself as host of
 * MSPushes.messagingService during construction, but only when MSCore is initialized in HUAWEI_HMS
 * mode. Each platform callback calls the HmsMessageService superclass first and then forwards to
 * the handler. A missing handler turns every forward into a no-op. HMS messages are wrapped
 * through MSRemoteMessage.create before delivery.
 */
package co.selrania.android.mobileservices.pushes.service.clients

import android.content.Context
import android.util.Log
import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.pushes.MSPushes
import co.selrania.android.mobileservices.pushes.remotemessage.IMSRemoteMessage
import co.selrania.android.mobileservices.pushes.remotemessage.MSRemoteMessage
import co.selrania.android.mobileservices.pushes.service.IMSMessagingService
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HMSMessagingServiceClient : HmsMessageService(), IMSMessagingService {

    init {
        // The check requires both conditions. An uninitialized core, or a Google host mode, leads
        // to the debug log and no registration.
        if (MSCore.isInitialized && MSCore.servicesHostMode == MSHostMode.HUAWEI_HMS) {
            MSPushes.messagingService?.setHostMessagingService(this)
        } else {
            Log.d("HMS Messaging Service", "Mobile Services was not initialized or host is not Huawei!.")
        }
    }

    override val appContext: Context
        get() = applicationContext

    override val context: Context
        get() = this

    //region RemoteMessage callbacks
    override fun onMessageReceived(message: IMSRemoteMessage) {
        MSPushes.messagingService?.onMessageReceived(message)
    }

    /**
     * HMS passes the message as nullable, unlike the Firebase callback.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)

        // A null message returns here after super has already run, so the handler is never called.
        val msRemoteMessage = MSRemoteMessage.create(remoteMessage ?: return)

        // If create returns null, the message is silently dropped.
        msRemoteMessage?.let { onMessageReceived(it) }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Forwarding does not depend on the registration in init, so a new token reaches the
        // handler either way.
        MSPushes.messagingService?.onNewToken(token)
    }
    //endregion

    //region Basic callbacks

    override fun onMessageSent(message: String) {
        super.onMessageSent(message)

        MSPushes.messagingService?.onMessageSent(message)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()

        MSPushes.messagingService?.onDeletedMessages()
    }

    //endregion

}
