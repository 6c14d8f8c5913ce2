/*
 * Builds vendor-neutral markers: each create overload or asMS extension picks the client that
 * matches the marker's vendor type, and MSMarker forwards all IMSMarker members to that client
 * through Kotlin delegation.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.marker

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.map.mapview.compitability.marker.clients.GMSMarkerClient
import co.selrania.android.mobileservices.map.mapview.compitability.marker.clients.HMSMarkerClient

import com.google.android.gms.maps.model.Marker

import kotlin.jvm.JvmStatic

/**
 * Because the constructor is private, the companion factories are the only way to build one, so
 * the client always matches the wrapped marker.
 */
class MSMarker private constructor(client: IMSMarker) : IMSMarker by client {
    companion object {

        /**
         * Both clients pass this name to MSUnknownServiceHostException.
         */
        const val SERVICE_NAME = "Marker"

        @JvmStatic
        fun create(marker: Marker): IMSMarker = MSMarker(GMSMarkerClient(marker))

        @JvmStatic
        fun create(marker: com.huawei.hms.maps.model.Marker): IMSMarker = MSMarker(HMSMarkerClient(marker))

        @JvmStatic
        fun Marker.asMS(): IMSMarker = create(this)

        @JvmStatic
        fun com.huawei.hms.maps.model.Marker.asMS(): IMSMarker = create(this)

    }

    override fun toString(): String = "Marker on [${MSCore.servicesHostMode.localizedName}]"

}
