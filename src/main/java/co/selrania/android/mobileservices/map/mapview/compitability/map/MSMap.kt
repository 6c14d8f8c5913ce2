/*
 * Wraps either a GoogleMap or a HuaweiMap behind the IMSMap contract, and holds the shared
 * listener, callback and map type definitions that the contract refers to. The private constructor
 * takes a client and forwards every IMSMap member to it through Kotlin delegation, so MSMap itself
 * adds only toString. Instances come only from the companion's create overloads or the asMS
 * extensions, which choose GMSMapClient or HMSMapClient by the argument's type. MapType translates
 * between the two SDKs' integer map type codes.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.map

import android.view.View

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.map.clients.GMSMapClient
import co.selrania.android.mobileservices.map.mapview.compitability.map.clients.HMSMapClient
import co.selrania.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.selrania.android.mobileservices.map.mapview.compitability.polyline.MSPolylineOptions

import com.google.android.gms.maps.GoogleMap
import com.huawei.hms.maps.HuaweiMap

/** @suppress */
class MSMap
/**
 * Keeping the constructor private forces construction through the companion, which pairs each
 * native map with its matching client.
 */
private constructor(
    client: IMSMap
) : IMSMap by client {

    override fun toString(): String {
        // Reads the current host mode from MSCore on every call, so the text does not depend on
        // which client was wrapped.
        return "Map on [${MSCore.servicesHostMode.localizedName}]"
    }

    interface OnMapClickListener {
        fun onMapClick(latLng: MSLatLng)
    }

    interface OnMapReadyCallback {
        fun onMapReady(map: IMSMap)
    }

    enum class MapType {

        MAP_TYPE_NONE {
            override val asGMS: Int = com.google.android.gms.maps.GoogleMap.MAP_TYPE_NONE
            override val asHMS: Int = 0
        },
        MAP_TYPE_HYBRID {
            override val asGMS: Int = com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID
            override val asHMS: Int = 4
        },
        MAP_TYPE_NORMAL {
            override val asGMS: Int = com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL
            override val asHMS: Int = 1
        },
        MAP_TYPE_SATELLITE {
            override val asGMS: Int = com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE
            override val asHMS: Int = 2
        },
        MAP_TYPE_TERRAIN {
            override val asGMS: Int = com.google.android.gms.maps.GoogleMap.MAP_TYPE_TERRAIN
            override val asHMS: Int = 3
        }
        ;

        abstract val asGMS: Int
        abstract val asHMS: Int

        companion object {
            /**
             * Returned when no constant matches the given code.
             */
            private val FALLBACK_TYPE = MAP_TYPE_NONE

            @JvmStatic
            fun fromGMS(gmsMapType: Int): MapType {
                values().forEach {
                    if (it.asGMS == gmsMapType) {
                        return it
                    }
                }

                return FALLBACK_TYPE
            }

            @JvmStatic
            fun fromHMS(hmsMapType: Int): MapType {
                values().forEach {
                    if (it.asHMS == hmsMapType) {
                        return it
                    }
                }

                return FALLBACK_TYPE
            }
        }
    }

    interface CancelableCallback {

        fun onCancel()

        fun onFinish()

    }

    interface OnCameraMoveListener {
        fun onCameraMove()
    }

    interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    interface OnMarkerClickListener {
        fun onMarkerClick(marker: IMSMarker): Boolean
    }

    interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: IMSMarker)
    }

    interface InfoWindowAdapter {

        fun getInfoContents(marker: IMSMarker): View

        /**
         * Unlike getInfoContents this is nullable, so an adapter may return no view here.
         */
        fun getInfoWindow(marker: IMSMarker): View?

    }

    interface OnMarkerDragListener {

        fun onMarkerDrag(marker: IMSMarker)

        fun onMarkerDragEnd(marker: IMSMarker)

        fun onMarkerDragStart(marker: IMSMarker)

    }

    interface OnPolylineClickListener {
        /**
         * Receives polyline options rather than a polyline object.
         */
        fun onPolylineClick(options: MSPolylineOptions)
    }

    interface OnMapLoadedCallback {
        fun onMapLoaded()
    }

    companion object {

        const val SERVICE_NAME: String = "Map"

        @JvmStatic
        fun create(googleMap: GoogleMap): IMSMap {
            return MSMap(
                client = GMSMapClient(googleMap)
            )
        }

        @JvmStatic
        fun create(huaweiMap: HuaweiMap): IMSMap {
            return MSMap(
                client = HMSMapClient(huaweiMap)
            )
        }

        @JvmStatic
        fun GoogleMap.asMS(): IMSMap {
            return create(this)
        }

        @JvmStatic
        fun HuaweiMap.asMS(): IMSMap {
            return create(this)
        }

    }

}
