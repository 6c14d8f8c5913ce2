/*
 * Wraps one backend-specific ground overlay options client behind IMSGroundOverlayOptions and
 * forwards every interface member to it through Kotlin class delegation. The factories either wrap
 * a given GMS or HMS options object, or build an empty one for the backend that
 * MSCore.servicesHostMode reports. The asMS extensions simply call the matching create overload.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.clients.GMSGroundOverlayOptionsClient
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.clients.HMSGroundOverlayOptionsClient

import com.google.android.gms.maps.model.GroundOverlayOptions as GMSGroundOverlayOptions
import com.huawei.hms.maps.model.GroundOverlayOptions as HMSGroundOverlayOptions

class MSGroundOverlayOptions private constructor(client: IMSGroundOverlayOptions): IMSGroundOverlayOptions by client {
    companion object {
        const val SERVICE_NAME = "Ground overlay options"

        @JvmStatic
        fun create(gmsOptions:GMSGroundOverlayOptions): IMSGroundOverlayOptions
                = MSGroundOverlayOptions(GMSGroundOverlayOptionsClient(gmsOptions))

        @JvmStatic
        fun create(hmsOptions:HMSGroundOverlayOptions): IMSGroundOverlayOptions
                = MSGroundOverlayOptions(HMSGroundOverlayOptionsClient(hmsOptions))

        @JvmStatic
        fun GMSGroundOverlayOptions.asMS(): IMSGroundOverlayOptions = create(this)
        @JvmStatic
        fun HMSGroundOverlayOptions.asMS(): IMSGroundOverlayOptions = create(this)

        @JvmStatic
        fun create(): IMSGroundOverlayOptions {
            // In UNKNOWN mode this throws MSUnknownServiceHostException with SERVICE_NAME instead
            // of returning a default, so callers get an exception until a real host mode is set.
            return when(MSCore.servicesHostMode) {
                MSHostMode.UNKNOWN ->
                    throw MSUnknownServiceHostException(SERVICE_NAME)
                MSHostMode.GOOGLE_SERVICES ->
                    create(GMSGroundOverlayOptions())
                MSHostMode.HUAWEI_HMS ->
                    create(HMSGroundOverlayOptions())
            }
        }
    }

    override fun toString(): String {
        // Reads the global host mode at call time rather than asking the wrapped client, so the
        // text follows MSCore.servicesHostMode even for objects built through an explicit GMS or
        // HMS overload.
        return "Ground overlay options on [${MSCore.servicesHostMode.localizedName}]"
    }
}
