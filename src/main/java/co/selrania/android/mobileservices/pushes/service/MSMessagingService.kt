/*
 * Base class for the app's push handler, which works the same on either platform. A platform
 * service registers itself here through setHostMessagingService, and both context getters read
 * through that host. Until a host is set, both getters return null. The token, sent and deleted
 * callbacks do nothing unless a subclass overrides them.
 */
package co.selrania.android.mobileservices.pushes.service

import android.content.Context
import co.selrania.android.mobileservices.core.MSCore

abstract class MSMessagingService : IMSMessagingService {

    /**
     * This stays null until a platform service constructs itself and registers.
     */
    private var hostMessagingService: IMSMessagingService? = null

    override val appContext: Context?
        get() = hostMessagingService?.context?.applicationContext

    override val context: Context?
        get() = hostMessagingService?.context

    /**
     * This is internal, so only code in this module can attach a host.
     */
    internal fun setHostMessagingService(hostMessagingService: IMSMessagingService) {
        this.hostMessagingService = hostMessagingService
    }

    override fun onDeletedMessages() {
        // Override to add behaviour
    }

    override fun onMessageSent(message: String) {
        // Override to add behaviour
    }

    override fun onNewToken(token: String) {
        // Override to add behaviour
    }

    override fun toString(): String {
        // In Google mode this reads "MS Messaging Service on [" followed by that mode's
        // localizedName and "]".
        return "$SERVICE_NAME on [${MSCore.servicesHostMode.localizedName}]"
    }

    companion object {

        const val SERVICE_NAME = "MS Messaging Service"
    }

}
