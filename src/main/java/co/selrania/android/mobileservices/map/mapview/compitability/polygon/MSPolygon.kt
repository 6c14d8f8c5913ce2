/*
 * Wraps a drawn Google or Huawei polygon behind IMSPolygon. The asMS overload picks the platform
 * client by the argument's type. MSPolygon then hands every setter to that client through Kotlin
 * class delegation, so callers can style a polygon without knowing which map drew it.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.polygon

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.map.mapview.compitability.polygon.clients.GMSPolygonClient
import co.selrania.android.mobileservices.map.mapview.compitability.polygon.clients.HMSPolygonClient
import com.google.android.gms.maps.model.Polygon
import com.huawei.hms.maps.model.Polygon as HMSPolygon

/**
 * Every call goes to the wrapped client; the overload of asMS fixes the platform.
 */
class MSPolygon private constructor(client: IMSPolygon) : IMSPolygon by client {

    /**
     * The label comes from MSCore's host mode at call time, not from which asMS overload built
     * this wrapper.
     */
    override fun toString(): String = "$SERVICE_NAME on [${MSCore.servicesHostMode.localizedName}]"

    companion object {
        const val SERVICE_NAME = "Polygon"

        /**
         * Takes a Google polygon already on the map. Changes made through the result show on that
         * polygon.
         */
        @JvmStatic
        fun asMS(gmsPolygon: Polygon): IMSPolygon = MSPolygon(GMSPolygonClient(gmsPolygon))

        @JvmStatic
        fun asMS(hmsPolygon: HMSPolygon): IMSPolygon = MSPolygon(HMSPolygonClient(hmsPolygon))
    }
}
