package co.selrania.android.mssns.clients

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import co.selrania.android.mobileservices.pushes.MSPushes
import co.selrania.android.mssns.AmazonSnsManager
import co.selrania.android.pnssdk.PnsListener
import co.selrania.android.pnssdk.PnsMessage
import co.selrania.android.pnssdk.msfcm.PnsMessagingService
import co.selrania.android.mobileservices.core.R
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient
import com.amazonaws.services.sns.AmazonSNSClient
import org.json.JSONObject

/**
 * Common part of the Amazon SNS push managers: stored endpoint and subscriptions, the SNS client
 * and the push listeners. The host-specific clients do the SNS calls.
 */
abstract class IAmazonSnsManager(
    protected var mExtraFields: HashMap<String, String>?,
    protected val mAppId: String,
    protected val mRegions: Regions,
    protected val mIdentityPoolId: String,
    protected val mSenderId: String,
    context: Context
) {

    private val mContext: Context = context.applicationContext ?: context

    private val mPreferences: SharedPreferences =
        mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * When true the next token refresh updates the endpoint even if nothing changed.
     */
    protected var mForceRefresh = false

    /**
     * A new push token is pushed to the stored platform endpoint.
     */
    private val tokenListener = object : PnsListener {
        override fun onTokenChanged(token: String) {
            refreshTokenInternal()
        }

        override fun onMessageReceived(pnsMessage: PnsMessage) {
        }
    }

    init {
        PnsMessagingService.addListener(tokenListener)
    }

    /** Deletes the given endpoint, or the stored one when null; true on success. */
    abstract fun deletePlatformEndpoint(customEndpoint: String?): Boolean

    /** Brings the stored endpoint up to date with the current push token. */
    protected abstract fun refreshTokenInternal()

    /** Subscribes this device to the topic; returns the subscription ARN, or null. */
    abstract fun subscribe(topic: String): String?

    /** Subscribes the given platform endpoint to the topic; returns the subscription ARN, or null. */
    abstract fun subscribePlatform(platformArn: String, topic: String): String?

    /** Removes one subscription; true on success. */
    abstract fun unsubscribeSingle(subscriptionArn: String): Boolean

    /**
     * The listener gets push messages and token changes from the app's PnsMessagingService.
     */
    fun addPnsMessageListener(listener: PnsListener) {
        PnsMessagingService.addListener(listener)
    }

    fun getPlatformEndpointArn(): String? = loadPref(KEY_PLATFORM_ARN)

    /**
     * Blocks until the push service answers; null when it has no token or fails.
     */
    fun getToken(context: Context): String? {
        return try {
            MSPushes.getInstanceId(context).pushToken
        } catch (e: Exception) {
            Log.w(TAG, "Unable to get the push token", e)
            null
        }
    }

    protected fun loadPref(key: String): String? = mPreferences.getString(key, null)

    /**
     * A null value removes the key.
     */
    protected fun storePref(key: String, value: String?) {
        val editor = mPreferences.edit()
        if (value == null) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    /**
     * The aws_endpoint setting, when not empty, points Cognito and SNS at that host instead of
     * the region's (a stand-in on the machine).
     */
    protected fun buildSnsClient(): AmazonSNSClient {
        val endpoint = mContext.getString(R.string.aws_endpoint)
        val credentialsProvider = if (endpoint.isEmpty()) {
            CognitoCachingCredentialsProvider(mContext, mIdentityPoolId, mRegions)
        } else {
            val cognito = AmazonCognitoIdentityClient(AnonymousAWSCredentials(), ClientConfiguration())
            cognito.setRegion(Region.getRegion(mRegions))
            cognito.setEndpoint(endpoint)
            CognitoCachingCredentialsProvider(mContext, null, mIdentityPoolId, null, null, cognito, null)
        }
        val client = AmazonSNSClient(credentialsProvider)
        client.setRegion(Region.getRegion(mRegions))
        if (endpoint.isNotEmpty()) {
            client.setEndpoint(endpoint)
        }
        return client
    }

    /**
     * Subscriptions are stored as one JSON object, subscription ARN to topic ARN.
     */
    private fun storedSubscriptions(): JSONObject =
        loadPref(KEY_SUBSCRIPTIONS)?.let { JSONObject(it) } ?: JSONObject()

    protected fun addSubscription(subscriptionArn: String, topicArn: String) {
        val subscriptions = storedSubscriptions()
        subscriptions.put(subscriptionArn, topicArn)
        storePref(KEY_SUBSCRIPTIONS, subscriptions.toString())
    }

    protected fun deleteStoredSubscription(subscriptionArn: String) {
        val subscriptions = storedSubscriptions()
        subscriptions.remove(subscriptionArn)
        storePref(KEY_SUBSCRIPTIONS, subscriptions.toString())
    }

    protected fun deleteAllStoredSubscriptions() {
        storePref(KEY_SUBSCRIPTIONS, null)
    }

    fun listSubscriptions(): MutableList<AmazonSnsManager.Subscription> {
        val subscriptions = storedSubscriptions()
        val result = mutableListOf<AmazonSnsManager.Subscription>()
        val keys = subscriptions.keys()
        while (keys.hasNext()) {
            val subscriptionArn = keys.next()
            result.add(AmazonSnsManager.Subscription(subscriptionArn, subscriptions.getString(subscriptionArn)))
        }
        return result
    }

    companion object {
        private const val TAG = "IAmazonSnsManager"
        private const val PREFERENCES_NAME = "amazon_sns_manager"
        private const val KEY_PLATFORM_ARN = "Platform.ARN"
        private const val KEY_SUBSCRIPTIONS = "Sns.Subscriptions"
    }
}
