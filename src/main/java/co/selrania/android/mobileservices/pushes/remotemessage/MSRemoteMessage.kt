/*
 * Wraps a received Firebase or Huawei push message behind IMSRemoteMessage. The create overload
 * picks the client by the argument's type. Every property read is delegated to that client, so
 * handlers such as IMSMessagingService.onMessageReceived see one type on both hosts.
 */
package co.selrania.android.mobileservices.pushes.remotemessage

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.pushes.remotemessage.clients.GMSRemoteMessageClient
import co.selrania.android.mobileservices.pushes.remotemessage.clients.HMSRemoteMessageClient
import com.google.firebase.messaging.RemoteMessage
import com.huawei.hms.push.RemoteMessage as HMSRemoteMessage

/**
 * Every read goes to the wrapped client; the create overload fixes the platform.
 */
class MSRemoteMessage private constructor(client: IMSRemoteMessage) : IMSRemoteMessage by client {

    /**
     * The label names MSCore's host mode at call time, not the platform of the wrapped message.
     */
    override fun toString(): String = "$SERVICE_NAME on [${MSCore.servicesHostMode.localizedName}]"

    companion object {
        const val SERVICE_NAME = "Remote Message"

        @JvmStatic
        fun create(gmsRemoteMessage: RemoteMessage): IMSRemoteMessage? =
            MSRemoteMessage(GMSRemoteMessageClient(gmsRemoteMessage))

        @JvmStatic
        fun create(hmsRemoteMessage: HMSRemoteMessage): IMSRemoteMessage? =
            MSRemoteMessage(HMSRemoteMessageClient(hmsRemoteMessage))
    }
}
