/*
 * Builds IMSPolylineOptions for whichever map host is in use. The private constructor takes a
 * host-specific client and delegates every interface member to it, so this class adds only
 * toString and the factories. The typed create overloads wrap existing Google or Huawei options in
 * the matching client. The no-argument create picks the host from MSCore.servicesHostMode, and the
 * asMS extensions are shorthand for the typed overloads.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.polyline

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.polyline.clients.GMSPolylineOptionsClient
import co.selrania.android.mobileservices.map.mapview.compitability.polyline.clients.HMSPolylineOptionsClient

import com.google.android.gms.maps.model.PolylineOptions
import com.huawei.hms.maps.model.PolylineOptions as HmsPolylineOptions

class MSPolylineOptions private constructor(
    client: IMSPolylineOptions,
) : IMSPolylineOptions by client {
    
    /**
     * Reads the global host mode each time it is called, rather than anything taken from the
     * wrapped client.
     */
    override fun toString() =
        "$SERVICE_NAME on [${MSCore.servicesHostMode.localizedName}]"

    companion object {
        const val SERVICE_NAME = "Polyline Options"

        @JvmStatic
        fun create(polylineOptions: PolylineOptions): IMSPolylineOptions = MSPolylineOptions(GMSPolylineOptionsClient(polylineOptions))
        @JvmStatic
        fun create(polylineOptions: HmsPolylineOptions): IMSPolylineOptions = MSPolylineOptions(HMSPolylineOptionsClient(polylineOptions))

        /** Creates empty options for the services host the device runs on. */
        @JvmStatic
        fun create(): IMSPolylineOptions {
            // With UNKNOWN this throws MSUnknownServiceHostException, so on a device with neither
            // host only the typed overloads above, which never consult the host mode, can build
            // options.
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> {
                    MSPolylineOptions(
                        GMSPolylineOptionsClient(PolylineOptions())
                    )
                }
                MSHostMode.HUAWEI_HMS -> MSPolylineOptions(
                    HMSPolylineOptionsClient(HmsPolylineOptions())
                )
                MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
            }
        }

        /**
         * Both asMS extensions call the typed create overload for their receiver, so they wrap the
         * options without checking MSCore.servicesHostMode.
         */
        @JvmStatic
        fun PolylineOptions.asMS(): IMSPolylineOptions = create(this)
        @JvmStatic
        fun HmsPolylineOptions.asMS(): IMSPolylineOptions = create(this)
    }
}
