/*
 * A read-only view of a received push message. GMS and HMS clients implement it per platform, and
 * MSRemoteMessage wraps them.
 */
package co.selrania.android.mobileservices.pushes.remotemessage

import co.selrania.android.mobileservices.pushes.compitability.notification.IMSNotification

/**
 * A received push message, whichever push service delivered it.
 */
interface IMSRemoteMessage {
    val from: String?
    val to: String?
    val messageId: String?
    val data: Map<String, String>
    val messageType: String?
    val priority: Int
    /**
     * A message may have no notification part.
     */
    val notification: IMSNotification?
    val originalPriority: Int
    val sentTime: Long
    /**
     * Nullable because a message need not carry a collapse key.
     */
    val collapseKey: String?
    val ttl: Int?
}
