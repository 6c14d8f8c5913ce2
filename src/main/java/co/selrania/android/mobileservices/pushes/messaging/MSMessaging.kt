/*
 * Chooses the push topic client for the running host. create(context) reads
 * MSCore.servicesHostMode and builds a Firebase or Huawei client. The typed overloads wrap a given
 * instance directly. MSMessaging then delegates subscribe and unsubscribe to the chosen client.
 */
package co.selrania.android.mobileservices.pushes.messaging

import android.content.Context
import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.pushes.messaging.clients.GMSMessagingClient
import co.selrania.android.mobileservices.pushes.messaging.clients.HMSMessagingClient
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.hms.push.HmsMessaging

/**
 * Every call goes to the client picked for the host mode at creation.
 */
class MSMessaging private constructor(client: IMSMessaging) : IMSMessaging by client {

    /**
     * The label names MSCore's host mode at call time, not the client chosen at creation.
     */
    override fun toString(): String = "$SERVICE_NAME on [${MSCore.servicesHostMode.localizedName}]"

    companion object {
        const val SERVICE_NAME = "Messaging"

        @JvmStatic
        fun create(context: Context): IMSMessaging = when (MSCore.servicesHostMode) {
            // Google mode does not use the context.
            MSHostMode.GOOGLE_SERVICES -> create(FirebaseMessaging.getInstance())
            // Huawei mode needs the context to get its messaging instance.
            MSHostMode.HUAWEI_HMS -> create(HmsMessaging.getInstance(context))
            // There is no client for an unknown host. MSPushes.getMessaging passes this exception
            // on to its caller.
            MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
        }

        @JvmStatic
        fun create(gmsMessaging: FirebaseMessaging): IMSMessaging = MSMessaging(GMSMessagingClient(gmsMessaging))

        @JvmStatic
        fun create(hmsMessaging: HmsMessaging): IMSMessaging = MSMessaging(HMSMessagingClient(hmsMessaging))
    }
}
