/*
 * Wraps a Huawei push RemoteMessage so that shared push code can read it through IMSRemoteMessage.
 * Most getters pass straight through to the wrapped message. The data payload is the exception: it
 * is parsed from JSON on each read by a single Gson instance that the companion holds.
 */
package co.selrania.android.mobileservices.pushes.remotemessage.clients

import co.selrania.android.mobileservices.pushes.compitability.notification.IMSNotification
import co.selrania.android.mobileservices.pushes.compitability.notification.MSNotification
import co.selrania.android.mobileservices.pushes.remotemessage.IMSRemoteMessage
import com.google.gson.Gson
import com.huawei.hms.push.RemoteMessage

class HMSRemoteMessageClient(private val hmsRemoteMessage: RemoteMessage) : IMSRemoteMessage {

    override val from: String?
        get() = hmsRemoteMessage.from

    override val to: String?
        get() = hmsRemoteMessage.to

    override val messageId: String?
        get() = hmsRemoteMessage.messageId

    // HMS delivers the data payload as a JSON string
    override val data: Map<String, String>
        get() {
            val stringGson = hmsRemoteMessage.data

            // With a Map target, Gson builds a generic map, so a payload of {"a":"b"} becomes a
            // map of "a" to "b". A null or empty string gives back null.
            val mapGson = gson.fromJson(stringGson, Map::class.java)

            // Type arguments are erased, so the cast only checks that the result is a Map. A null
            // parse falls through to an empty map.
            return (mapGson as? Map<String, String>) ?: mapOf()
        }

    override val messageType: String?
        get() = hmsRemoteMessage.messageType

    override val priority: Int
        get() = hmsRemoteMessage.priority

    override val notification: IMSNotification?
        get() = MSNotification.create(hmsRemoteMessage.notification)

    //region Derived Properties

    override val originalPriority: Int
        get() = hmsRemoteMessage.originalPriority

    override val sentTime: Long
        get() = hmsRemoteMessage.sentTime

    override val collapseKey: String?
        get() = hmsRemoteMessage.collapseKey

    override val ttl: Int?
        get() = hmsRemoteMessage.ttl

    //endregion

    companion object {
        /**
         * One Gson is shared by every instance. It is created on the first read of data.
         */
        private val gson by lazy { Gson() }
    }
}
