package co.selrania.android.mobileservices.pushes

import android.content.Context
import androidx.annotation.WorkerThread
import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.core.support.HMSServicesHelper
import co.selrania.android.mobileservices.pushes.instanceid.MSInstanceId
import co.selrania.android.mobileservices.pushes.messaging.IMSMessaging
import co.selrania.android.mobileservices.pushes.messaging.MSMessaging
import co.selrania.android.mobileservices.pushes.service.MSMessagingService
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.huawei.hms.aaid.HmsInstanceId

/**
 * Entry point for pushes: the platform messaging services hand every callback to the app's
 * registered MSMessagingService.
 */
object MSPushes {

    const val SERVICE_NAME = "Pushes"

    private const val HMS_TOKEN_SCOPE = "HCM"

    /**
     * The app's messaging service; null until registerAppMessagingService is called, and then
     * pushes are dropped.
     */
    @JvmStatic
    var messagingService: MSMessagingService? = null
        private set

    @JvmStatic
    fun registerAppMessagingService(messagingService: MSMessagingService) {
        this.messagingService = messagingService
    }

    /**
     * Blocks until the host's push service returns the token, so it must not run on the main
     * thread.
     */
    @JvmStatic
    @WorkerThread
    @Throws(Exception::class)
    fun getInstanceId(context: Context): MSInstanceId = when (MSCore.servicesHostMode) {
        MSHostMode.GOOGLE_SERVICES ->
            MSInstanceId(Tasks.await(FirebaseInstanceId.getInstance().instanceId).token)
        MSHostMode.HUAWEI_HMS ->
            MSInstanceId(HmsInstanceId.getInstance(context).getToken(HMSServicesHelper.getAppId(context), HMS_TOKEN_SCOPE))
        MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
    }

    @JvmStatic
    fun getMessaging(context: Context): IMSMessaging = MSMessaging.create(context)
}
