package co.selrania.android.mobileservices.pushes.messaging

import com.google.android.gms.tasks.Task

/**
 * Topic subscriptions of the host's push service. Huawei tasks are handed out as GMS tasks.
 */
interface IMSMessaging {
    fun subscribe(topic: String): Task<Void>

    fun unsubscribe(topic: String): Task<Void>
}
