/*
 * Builds a push-host-specific Amazon SNS manager from app settings. Builder collects the settings
 * through chained calls, and build() checks the required ones before handing everything to
 * create(). create() reads MSCore.servicesHostMode at call time and returns either the
 * Google-services client or the Huawei HMS client, both typed as IAmazonSnsManager.
 */
package co.selrania.android.mssns

import android.content.Context
import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mssns.clients.GMSAmazonSnsManager
import co.selrania.android.mssns.clients.HMSAmazonSnsManager
import co.selrania.android.mssns.clients.IAmazonSnsManager
import com.amazonaws.regions.Regions

object AmazonSnsManager {

    const val SERVICE_NAME = "PNS Amazon SNS Manager"

    /**
     * A subscription to an Amazon SNS topic.
     */
    data class Subscription(val subscriptionArn: String, val topicArn: String)

    private fun create(
        extraFields: HashMap<String, String>?,
        appId: String,
        regions: Regions,
        identityPoolId: String,
        senderId: String,
        context: Context
    ): IAmazonSnsManager {
        /**
         * The when covers every MSHostMode value, so it works as an expression; only UNKNOWN
         * throws, naming this service in the exception.
         */
        return when (MSCore.servicesHostMode) {
            MSHostMode.GOOGLE_SERVICES -> GMSAmazonSnsManager(
                extraFields,
                appId,
                regions,
                identityPoolId,
                senderId,
                context
            )
            MSHostMode.HUAWEI_HMS -> HMSAmazonSnsManager(
                extraFields,
                appId,
                regions,
                identityPoolId,
                senderId,
                context
            )
            MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
        }
    }

    /**
     * Builder class to instantiate an AmazonSnsManager
     */
    class Builder {
        private var mAppId: String? = null
        /**
         * Used when forRegion is never called.
         */
        private var mRegions = Regions.EU_WEST_1
        private var mIdentityPoolId: String? = null
        /**
         * Starts as an empty map, but forExtraFields(null) replaces it with null, and the clients
         * then skip sending custom user data.
         */
        private var mExtraFields: HashMap<String, String>? = HashMap()
        private var mSenderId: String? = null
        private var mContext: Context? = null

        /**
         * @param appId app id
         */
        fun forAppId(appId: String): Builder {
            mAppId = appId
            return this
        }

        /**
         * @param regions AWS region
         */
        fun forRegion(regions: Regions): Builder {
            mRegions = regions
            return this
        }

        /**
         * @param poolId AWS identity pool id
         */
        fun forIdentityPoolId(poolId: String): Builder {
            mIdentityPoolId = poolId
            return this
        }

        /**
         * @param extraFields key-value extra fields to send to AWS
         */
        fun forExtraFields(extraFields: HashMap<String, String>?): Builder {
            mExtraFields = extraFields
            return this
        }

        /**
         * @param senderId firebase sender id
         */
        fun forSenderId(senderId: String): Builder {
            mSenderId = senderId
            return this
        }

        /**
         * @param context app context
         */
        fun withContext(context: Context): Builder {
            mContext = context
            return this
        }

        fun build(): IAmazonSnsManager {
            // Only appId, context and identity pool id are required; region, extra fields and
            // sender id fall back to their defaults.
            if (mAppId == null || mContext == null || mIdentityPoolId == null) {
                throw RuntimeException("You need to set: url, appId, topic, context")
            }

            // The non-null assertions cannot fail because of the check above; an unset sender id
            // is passed as an empty string.
            return create(
                mExtraFields,
                mAppId!!,
                mRegions,
                mIdentityPoolId!!,
                mSenderId ?: "",
                mContext!!
            )
        }
    }
}
