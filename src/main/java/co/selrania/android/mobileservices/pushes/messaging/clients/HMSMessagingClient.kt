package co.selrania.android.mobileservices.pushes.messaging.clients

import co.selrania.android.mobileservices.core.compatibility.asGMS
import co.selrania.android.mobileservices.pushes.messaging.IMSMessaging
import com.google.android.gms.tasks.Task
import com.huawei.hms.push.HmsMessaging

/**
 * Topic calls go to Huawei push; the returned Huawei tasks are converted to GMS tasks.
 */
class HMSMessagingClient(private val hmsMessaging: HmsMessaging) : IMSMessaging {

    override fun subscribe(topic: String): Task<Void> = hmsMessaging.subscribe(topic).asGMS()

    override fun unsubscribe(topic: String): Task<Void> = hmsMessaging.unsubscribe(topic).asGMS()
}
