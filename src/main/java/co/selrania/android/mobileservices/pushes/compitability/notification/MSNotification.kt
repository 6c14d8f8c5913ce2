package co.selrania.android.mobileservices.pushes.compitability.notification

import co.selrania.android.mobileservices.core.MSCore
import com.google.firebase.messaging.RemoteMessage
import com.huawei.hms.push.RemoteMessage as HMSRemoteMessage

/**
 * Holds one platform notification: the factory sets exactly one of the two fields.
 */
class MSNotification private constructor(
    val gmsNotification: RemoteMessage.Notification? = null,
    val hmsNotification: HMSRemoteMessage.Notification? = null
) : IMSNotification {

    override fun toString(): String = "$SERVICE_NAME on [${MSCore.servicesHostMode.localizedName}]"

    companion object {
        const val SERVICE_NAME = "Notification"

        /**
         * A message without a notification part gives null.
         */
        @JvmStatic
        fun create(gmsNotification: RemoteMessage.Notification?): IMSNotification? =
            gmsNotification?.let { MSNotification(gmsNotification = it) }

        @JvmStatic
        fun create(hmsNotification: HMSRemoteMessage.Notification?): IMSNotification? =
            hmsNotification?.let { MSNotification(hmsNotification = it) }
    }
}
