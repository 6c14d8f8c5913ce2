/*
 * Adapts Firebase Messaging to IMSMessaging for Google hosts. MSMessaging builds it and delegates
 * each topic call here. Firebase's Task is returned as is, with no conversion.
 */
package co.selrania.android.mobileservices.pushes.messaging.clients

import co.selrania.android.mobileservices.pushes.messaging.IMSMessaging
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Topic calls go straight to Firebase Messaging.
 */
class GMSMessagingClient(private val gmsMessaging: FirebaseMessaging) : IMSMessaging {

    /**
     * The topic string goes through unchanged, and the outcome arrives through the returned Task.
     */
    override fun subscribe(topic: String): Task<Void> = gmsMessaging.subscribeToTopic(topic)

    override fun unsubscribe(topic: String): Task<Void> = gmsMessaging.unsubscribeFromTopic(topic)
}
