/*
 * Wraps a backend-specific polygon options client behind IMSPolygonOptions and forwards every
 * interface member to it through Kotlin delegation. The companion chooses the client from MSCore's
 * current host mode or from the type of a native options object passed in. The extension functions
 * send native objects through those same factories.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.clients.GMSPolygonOptionsClient
import co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.clients.HMSPolygonOptionsClient
import com.google.android.gms.maps.model.PolygonOptions
import kotlin.jvm.JvmStatic

/**
 * The private constructor leaves the companion factories as the only way to get an instance.
 */
class MSPolygonOptions private constructor(client: IMSPolygonOptions) : IMSPolygonOptions by client {

    companion object {
        const val SERVICE_NAME = "Polygon Options"

        @JvmStatic
        fun PolygonOptions.asMS(): IMSPolygonOptions = create(this)

        @JvmStatic
        fun com.huawei.hms.maps.model.PolygonOptions.asMS(): IMSPolygonOptions = create(this)

        @JvmStatic
        fun create(): IMSPolygonOptions = when (MSCore.servicesHostMode) {
            MSHostMode.GOOGLE_SERVICES -> MSPolygonOptions(GMSPolygonOptionsClient(PolygonOptions()))
            MSHostMode.HUAWEI_HMS -> MSPolygonOptions(HMSPolygonOptionsClient(com.huawei.hms.maps.model.PolygonOptions()))
            MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
        }

        /**
         * Wraps the given object without checking the host mode, so a Google options object stays
         * Google-backed even under HUAWEI_HMS.
         */
        @JvmStatic
        fun create(gmsOptions: PolygonOptions): IMSPolygonOptions =
            MSPolygonOptions(GMSPolygonOptionsClient(gmsOptions))

        @JvmStatic
        fun create(hmsOptions: com.huawei.hms.maps.model.PolygonOptions): IMSPolygonOptions =
            MSPolygonOptions(HMSPolygonOptionsClient(hmsOptions))
    }

    /**
     * Reports MSCore's current host mode, not the backend of the delegated client.
     */
    override fun toString(): String {
        return "Polygon Options on [${MSCore.servicesHostMode.localizedName}]"
    }
}
