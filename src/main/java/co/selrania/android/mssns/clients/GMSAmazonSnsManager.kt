/*
 * Google-services client that keeps a single SNS platform endpoint ARN in the "Platform.ARN"
 * preference. subscribe() creates that endpoint on first use from the current push token, stores
 * its ARN and subscribes it to topics. refreshTokenInternal() resyncs the endpoint's token,
 * enabled flag and custom data, and deletePlatformEndpoint() removes the endpoint and clears the
 * stored subscriptions. refreshTokenInternal() does nothing until subscribe() has stored an ARN.
 * Failures are logged to the crash logging service and reported as false or null instead of being
 * thrown.
 */
package co.selrania.android.mssns.clients

import android.content.Context
import android.text.TextUtils
import co.selrania.android.mobileservices.pushes.MSPushes
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService
import com.amazonaws.regions.Regions
import com.amazonaws.services.sns.model.AuthorizationErrorException
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest
import com.amazonaws.services.sns.model.DeleteEndpointRequest
import com.amazonaws.services.sns.model.GetEndpointAttributesRequest
import com.amazonaws.services.sns.model.NotFoundException
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest
import com.amazonaws.services.sns.model.SubscribeResult
import org.json.JSONObject

class GMSAmazonSnsManager(
    extraFields: HashMap<String, String>?,
    appId: String,
    regions: Regions,
    identityPoolId: String,
    senderId: String,
    private val context: Context
) : IAmazonSnsManager(extraFields, appId, regions, identityPoolId, senderId, context) {

    override fun deletePlatformEndpoint(customEndpoint: String?): Boolean {
        // With no explicit endpoint and no stored ARN there is nothing to delete, so the call
        // counts as a success.
        if (customEndpoint == null && loadPref("Platform.ARN") == null) {
            return true
        }

        try {
            val client = buildSnsClient()
            val req = DeleteEndpointRequest()
            // An explicit endpoint takes priority over the stored ARN, and the preference is
            // cleared only when the stored endpoint was the one deleted.
            if (customEndpoint != null) {
                req.setEndpointArn(customEndpoint)
            } else {
                req.setEndpointArn(loadPref("Platform.ARN"))
            }
            client.deleteEndpoint(req)
            if (customEndpoint == null) {
                storePref("Platform.ARN", null)
            }
            // Runs for either endpoint, so deleting a custom endpoint also clears all locally
            // stored subscriptions.
            deleteAllStoredSubscriptions()
        } catch (e: Exception) {
            ServiceProvider.get(CrashLoggingService::class.java).logException(e)
            // If the remote delete fails, the stored ARN and subscriptions stay unchanged.
            return false
        }

        return true
    }

    override fun refreshTokenInternal() {
        val arn = loadPref("Platform.ARN")
        // With no endpoint yet there is nothing to refresh; subscribe() creates one.
        if (TextUtils.isEmpty(arn)) {
            return
        }

        try {
            val request = GetEndpointAttributesRequest()
            request.endpointArn = arn
            val client = buildSnsClient()
            val result = client.getEndpointAttributes(request)

            // When no push token is available, the endpoint is left untouched.
            val pushToken = MSPushes.getInstanceId(context).pushToken
            if (pushToken != null) {
                // mForceRefresh skips the comparison. Custom data is compared with the
                // "Sns.Platform.Userdata" preference, not with mExtraFields.
                if (!mForceRefresh) {
                    if (TextUtils.equals(
                            result.attributes["Token"],
                            pushToken
                        ) && TextUtils.equals(
                            "true",
                            result.attributes["Enabled"]
                        ) && TextUtils.equals(
                            loadPref("Sns.Platform.Userdata"),
                            result.attributes["CustomUserData"]
                        )
                    ) {
                        // nothing changed, no update needed
                        return
                    }
                }
                // we had a change -  update
                mForceRefresh = false

                // Rewrites the token and re-enables the endpoint. CustomUserData is sent only when
                // extra fields are non-null.
                val setEndpointAttributeRequest = SetEndpointAttributesRequest()
                setEndpointAttributeRequest.endpointArn = arn
                setEndpointAttributeRequest.addAttributesEntry("Token", pushToken)
                setEndpointAttributeRequest.addAttributesEntry("Enabled", "true")
                if (mExtraFields != null) {
                    val data = JSONObject()
                    // Serialises the extra fields as a flat JSON object, for example a map with
                    // a→1 becomes {"a":"1"}.
                    for (k in mExtraFields!!.keys) {
                        data.put(k, mExtraFields!![k])
                    }
                    setEndpointAttributeRequest.addAttributesEntry(
                        "CustomUserData",
                        data.toString()
                    )
                }
                client.setEndpointAttributes(setEndpointAttributeRequest)
            }
        } catch (e: NotFoundException) {//Token has been invalidated, reset and start from scratch
            // Clearing the ARN makes the next subscribe() create a fresh endpoint.
            storePref("Platform.ARN", null)
            ServiceProvider.get(CrashLoggingService::class.java).logException(e)
        } catch (e: AuthorizationErrorException) {//Token has been invalidated, reset and start from scratch
            storePref("Platform.ARN", null)
            ServiceProvider.get(CrashLoggingService::class.java).logException(e)
        } catch (e: Exception) {
            ServiceProvider.get(CrashLoggingService::class.java).logException(e)
        }

    }

    override fun subscribe(topic: String): String? {
        val client = buildSnsClient()
        var subscribeResult: SubscribeResult
        try {
            // A stored, non-empty ARN is reused, so only the first subscribe creates an endpoint.
            var arn = loadPref("Platform.ARN")
            //If there is no arn yet, then we need to create one
            if (arn == null || arn.isEmpty()) {
                //Get a push token
                val token = MSPushes.getInstanceId(context).pushToken
                //NEW ARN: create a platform endpoint with the push token
                val createPlatformEndpointRequest = CreatePlatformEndpointRequest()
                createPlatformEndpointRequest.setToken(token)
                createPlatformEndpointRequest.platformApplicationArn = mAppId

                if (mExtraFields != null) {
                    val data = JSONObject()
                    for (k in mExtraFields!!.keys) {
                        data.put(k, mExtraFields!![k])
                    }
                    createPlatformEndpointRequest.setCustomUserData(data.toString())
                }
                val result = client.createPlatformEndpoint(createPlatformEndpointRequest)

                // The ARN is stored only after createPlatformEndpoint returns; if that call
                // throws, nothing is stored and the next subscribe tries again.
                arn = result.endpointArn
                storePref("Platform.ARN", arn)
            }

            // The "application" protocol subscribes the mobile endpoint itself to the topic.
            subscribeResult = client.subscribe(topic, "application", arn)

            // Records the subscription ARN with its topic through addSubscription, which makes it
            // visible to the delete and unsubscribe bookkeeping.
            addSubscription(subscribeResult.subscriptionArn, topic)

            return subscribeResult.subscriptionArn
        } catch (e: Exception) {
            ServiceProvider.get(CrashLoggingService::class.java).logException(e)
        }
        // Reached only after a logged failure.
        return null
    }

    override fun subscribePlatform(platformArn: String, topic: String): String? {
        val client = buildSnsClient()

        try {
            // Subscribes an arbitrary endpoint without storing the subscription or changing the
            // stored ARN.
            val subscribeResult = client.subscribe(topic, "application", platformArn)
            return subscribeResult.subscriptionArn
        } catch (e: Exception) {
            ServiceProvider.get(CrashLoggingService::class.java).logException(e)
        }

        return null
    }

    override fun unsubscribeSingle(subscriptionArn: String): Boolean {
        val client = buildSnsClient()
        try {
            client.unsubscribe(subscriptionArn)
            // The local record is removed only after the remote unsubscribe succeeds, so a failure
            // keeps both sides as they were.
            deleteStoredSubscription(subscriptionArn)
        } catch (e: Exception) {
            ServiceProvider.get(CrashLoggingService::class.java).logException(e)
            return false
        }

        return true
    }
}
