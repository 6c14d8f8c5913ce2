/*
 * Provides the public marker-options type, which forwards every interface member to a platform
 * client through Kotlin delegation. The client is chosen only at creation, through the companion
 * factories.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.markeroptions

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.clients.GMSMarkerOptionsClient
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.clients.HMSMarkerOptionsClient

import com.google.android.gms.maps.model.MarkerOptions
import com.huawei.hms.maps.model.MarkerOptions as HMSMarkerOptions

import kotlin.jvm.JvmStatic

class MSMarkerOptions private constructor(client: IMSMarkerOptions) : IMSMarkerOptions by client {

    companion object {
        const val SERVICE_NAME = "Marker options"

        @JvmStatic
        fun create(): MSMarkerOptions {
            // The host mode is read on every call, and any value other than these two throws with
            // SERVICE_NAME.
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSMarkerOptions(GMSMarkerOptionsClient(MarkerOptions()))

                MSHostMode.HUAWEI_HMS -> MSMarkerOptions(HMSMarkerOptionsClient(HMSMarkerOptions()))

                else -> throw MSUnknownServiceHostException(SERVICE_NAME)
            }
        }

        /**
         * This overload and the Huawei one wrap an existing object without checking the host mode,
         * so they also work when the mode does not match.
         */
        @JvmStatic
        fun create(gmsOptions: MarkerOptions): IMSMarkerOptions {
            return MSMarkerOptions(GMSMarkerOptionsClient(gmsOptions))
        }

        @JvmStatic
        fun create(hmsOptions: HMSMarkerOptions): IMSMarkerOptions {
            return MSMarkerOptions(HMSMarkerOptionsClient(hmsOptions))
        }

        @JvmStatic
        fun MarkerOptions.asMS(): IMSMarkerOptions {
            return create(this)
        }

        @JvmStatic
        fun HMSMarkerOptions.asMS(): IMSMarkerOptions {
            return create(this)
        }
    }

    /**
     * This reports the current global host mode, not the client this instance wraps. For example,
     * a wrapper made from Google options while the mode is Huawei prints the Huawei name.
     */
    override fun toString(): String {
        return "$SERVICE_NAME on [${MSCore.servicesHostMode.localizedName}]"
    }
}
