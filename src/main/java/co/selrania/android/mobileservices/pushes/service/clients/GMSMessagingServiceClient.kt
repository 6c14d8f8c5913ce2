/*
 * Firebase messaging service that forwards Firebase callbacks to the app's
 * MSPushes.messagingService. Android constructs it, and at that point it registers itself as the
 * host of that handler, but only if MSCore is initialized in Google mode. Each callback first
 * calls the Firebase superclass and then forwards. If no handler is configured, the safe calls
 * make every forward a no-op. Incoming RemoteMessages are wrapped through MSRemoteMessage.create
 * before they reach the handler.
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
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class GMSMessagingServiceClient : FirebaseMessagingService(), IMSMessagingService {

    init {
        // Registration happens only during construction. If MSCore is initialized later, or the
        // handler is assigned later, this instance is never attached as host and the handler's
        // context stays null.
        if (MSCore.isInitialized && MSCore.servicesHostMode == MSHostMode.GOOGLE_SERVICES) {
            MSPushes.messagingService?.setHostMessagingService(this)
        } else {
            Log.d("GMS Messaging Service", "Mobile Services was not initialized or host is not Google!.")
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
     * This is the Firebase entry point. It converts the message and hands it to the
     * IMSRemoteMessage overload above.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val msRemoteMessage = MSRemoteMessage.create(remoteMessage)

        // When create returns null, the message is dropped without reaching the handler.
        msRemoteMessage?.let { onMessageReceived(it) }
    }

    /**
     * Token refreshes reach the handler even when it was never attached as host.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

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
