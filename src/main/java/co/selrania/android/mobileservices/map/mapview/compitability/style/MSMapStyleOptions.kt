/*
 * Loads a map style from a raw resource for whichever service host MSCore reports. The result is
 * stored in the field for that host, and the other field stays null. Because the constructor is
 * private, instances come only from loadRawResourceStyle.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.style

import android.content.Context
import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import com.google.android.gms.maps.model.MapStyleOptions
import com.huawei.hms.maps.model.MapStyleOptions as HMSMapStyleOptions

class MSMapStyleOptions private constructor(
    val gmsMapStyleOptions: MapStyleOptions? = null,
    val hmsMapStyleOptions: HMSMapStyleOptions? = null,
) {

    /**
     * Reads the current host mode at call time, so the text can differ from the host that built
     * the instance.
     */
    override fun toString(): String {
        return "Style options on [${MSCore.servicesHostMode.localizedName}]"
    }

    companion object {

        const val SERVICE_NAME = "Style options"

        @JvmStatic
        fun loadRawResourceStyle(
            context: Context,
            resourceGoogle: Int?,
            resourceHuawei: Int?,
        ): MSMapStyleOptions {
            // The host mode is read once per call. If resourceGoogle is null on a Google host, the
            // returned instance has both fields null and no error is raised.
            return when (val servicesHostMode = MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> {
                    val gmsStyleOptions = if (resourceGoogle != null) {
                        MapStyleOptions.loadRawResourceStyle(context, resourceGoogle)
                    } else null
                    MSMapStyleOptions(gmsMapStyleOptions = gmsStyleOptions)
                }

                MSHostMode.HUAWEI_HMS -> {
                    val hmsStyleOptions = if (resourceHuawei != null) {
                        HMSMapStyleOptions.loadRawResourceStyle(context, resourceHuawei)
                    } else null
                    MSMapStyleOptions(hmsMapStyleOptions = hmsStyleOptions)
                }

                // An UNKNOWN host throws instead of returning an empty options object.
                MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
            }
        }
    }
}
