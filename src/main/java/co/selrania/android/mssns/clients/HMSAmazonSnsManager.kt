package co.selrania.android.mssns.clients

import android.content.Context
import android.util.Log
import co.selrania.android.mobileservices.pushes.MSPushes
import co.selrania.android.mobileservices.pushes.messaging.IMSMessaging
import co.selrania.android.mssns.AmazonSnsManager
import com.amazonaws.regions.Regions

/**
 * This implementation does currently _not_ create a push platform
 * This implementation is similar to GMSAmazonSnsManager except that
 * - it does not try to create a push platform
 * - it uses the HMS push kit API to subscribe
 */
class HMSAmazonSnsManager(
    extraFields: HashMap<String, String>?,
    appId: String,
    regions: Regions,
    identityPoolId: String,
    senderId: String,
    context: Context
) : IAmazonSnsManager(extraFields, appId, regions, identityPoolId, senderId, context) {

    private val messaging: IMSMessaging by lazy {
        MSPushes.getMessaging(context)
    }

    /**
     * Cache loaded from storage at construction. The topic serves as both subscription ARN and
     * topic ARN.
     */
    private var subscriptions: MutableList<AmazonSnsManager.Subscription> = listSubscriptions()

    // TODO: do we need to subscribe to platformArn?
    override fun subscribePlatform(platformArn: String, topic: String): String? {
        return platformArn
    }

    // TODO: do we need to delete platform endpoint on amazon?
    override fun deletePlatformEndpoint(customEndpoint: String?): Boolean {
        return true
    }

    override fun refreshTokenInternal() {}

    /**
     * As the hms API returns nothing useful
     * - the topic is used as the subscriptionArn
     * - nothing is returned, never
     */
    override fun subscribe(topic: String): String? {
        if (subscriptions.any { it.subscriptionArn == topic || it.topicArn == topic }) {
            return null
        }
        // Added to the cache before the async call, so a repeated subscribe to the same topic is
        // ignored while the first is still pending.
        subscriptions.add(AmazonSnsManager.Subscription(topic, topic))
        messaging
            .subscribe(topic)
            .addOnSuccessListener { addSubscription(topic, topic) }
            .addOnFailureListener {
                Log.d(TAG, it.message.orEmpty())
            }
            .addOnCompleteListener {
                // After success or failure the cache is reloaded from storage, which drops the
                // early entry if the success listener did not store it.
                refreshSubscriptions()
            }
        return null
    }

    /**
     * We check against the stored subscriptions, no exception thrown
     */
    override fun unsubscribeSingle(subscriptionArn: String): Boolean {
        // A topic not in the cache counts as already unsubscribed.
        if (!subscriptions.any { it.subscriptionArn == subscriptionArn || it.topicArn == subscriptionArn }) {
            return true
        }
        messaging
            .unsubscribe(subscriptionArn)
            .addOnSuccessListener {
                deleteStoredSubscription(subscriptionArn)
            }
            .addOnFailureListener {
                Log.d(TAG, it.message.orEmpty())
            }
            .addOnCompleteListener {
                refreshSubscriptions()
            }
        // Returns true before the HMS call completes; failures are only logged.
        return true
    }

    /**
     * Refresh the subscription cache
     */
    private fun refreshSubscriptions() {
        subscriptions = listSubscriptions()
    }

    companion object {
        private const val TAG = "Amazon SNS manager"
    }
}
