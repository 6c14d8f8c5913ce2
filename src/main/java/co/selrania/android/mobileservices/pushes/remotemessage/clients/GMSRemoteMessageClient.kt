/*
 * Wraps a Firebase RemoteMessage so that shared push code can read it through IMSRemoteMessage.
 * Each getter reads the wrapped message at the moment it is called and keeps nothing of its own.
 * The notification is the only property that is converted, and it goes through
 * MSNotification.create.
 */
package co.selrania.android.mobileservices.pushes.remotemessage.clients

import co.selrania.android.mobileservices.pushes.compitability.notification.IMSNotification
import co.selrania.android.mobileservices.pushes.compitability.notification.MSNotification
import co.selrania.android.mobileservices.pushes.remotemessage.IMSRemoteMessage
import com.google.firebase.messaging.RemoteMessage

/**
 * The wrapped message is the only state, and it is fixed at construction.
 */
class GMSRemoteMessageClient(private val gmsRemoteMessage: RemoteMessage) : IMSRemoteMessage {

    override val from: String?
        get() = gmsRemoteMessage.from

    override val to: String?
        get() = gmsRemoteMessage.to

    override val messageId: String?
        get() = gmsRemoteMessage.messageId

    override val data: Map<String, String>
        get() = gmsRemoteMessage.data

    override val messageType: String?
        get() = gmsRemoteMessage.messageType

    override val priority: Int
        get() = gmsRemoteMessage.priority

    /**
     * MSNotification.create runs again on every read of this property, so callers that need it
     * more than once should keep the result.
     */
    override val notification: IMSNotification?
        get() = MSNotification.create(gmsRemoteMessage.notification)

    //region Derived Properties

    override val originalPriority: Int
        get() = gmsRemoteMessage.originalPriority

    override val sentTime: Long
        get() = gmsRemoteMessage.sentTime

    override val collapseKey: String?
        get() = gmsRemoteMessage.collapseKey

    override val ttl: Int?
        get() = gmsRemoteMessage.ttl

    //endregion
}
