/*
 * Declares one map contract that callers program against instead of a specific map SDK. Shapes,
 * camera, zoom, style, padding, UI settings and event listeners are all reached through it.
 * Arguments and results use this library's own option, camera and listener types, and the listener
 * types are interfaces nested in MSMap. The native SDK objects stay reachable through gmsMap,
 * which is typed non-null, and hmsMap, which is nullable.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.map

import co.selrania.android.mobileservices.map.mapview.compitability.cameraposition.MSCameraPosition
import co.selrania.android.mobileservices.map.mapview.compitability.cameraupdate.MSCameraUpdate
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds
import co.selrania.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions
import co.selrania.android.mobileservices.map.mapview.compitability.polygon.IMSPolygon
import co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.IMSPolygonOptions
import co.selrania.android.mobileservices.map.mapview.compitability.polyline.IMSPolylineOptions
import co.selrania.android.mobileservices.map.mapview.compitability.projection.IMSProjection
import co.selrania.android.mobileservices.map.mapview.compitability.style.MSMapStyleOptions
import co.selrania.android.mobileservices.map.mapview.compitability.uisettings.IMSUiSettings

import com.google.android.gms.maps.GoogleMap
import com.huawei.hms.maps.HuaweiMap

interface IMSMap {

    fun addGroundOverlay(groundOverlay: IMSGroundOverlayOptions)

    /**
     * Of the add methods, only addMarker and addPolygon return a handle for later changes; ground
     * overlays and polylines added here cannot be referenced afterwards through this interface.
     */
    fun addMarker(marker: IMSMarkerOptions): IMSMarker

    fun addPolygon(options: IMSPolygonOptions): IMSPolygon

    fun addPolyline(options: IMSPolylineOptions)

    fun animateCamera(cameraUpdate: MSCameraUpdate)

    /**
     * Works like the single-argument form but also takes a CancelableCallback, whose onFinish and
     * onCancel methods receive the outcome of the animation.
     */
    fun animateCamera(cameraUpdate: MSCameraUpdate, cancelableCallback: MSMap.CancelableCallback)

    fun clear()

    fun getCameraPosition(): MSCameraPosition

    val gmsMap: GoogleMap

    /**
     * Unlike gmsMap this is nullable, so callers must handle the case where no Huawei map is
     * present.
     */
    val hmsMap: HuaweiMap?

    var mapType: MSMap.MapType

    fun getMaxZoomLevel(): Float

    fun getMinZoomLevel(): Float

    fun getProjection(): IMSProjection

    fun getUiSettings(): IMSUiSettings

    var isMyLocationEnabled: Boolean

    fun moveCamera(cameraUpdate: MSCameraUpdate)

    fun setInfoWindowAdapter(infoWindowAdapter: MSMap.InfoWindowAdapter)

    fun setLatLngBoundsForCameraTarget(bounds: MSLatLngBounds)

    fun setMapStyle(mapStyle: MSMapStyleOptions): Boolean

    /**
     * Paired with setMinZoomPreference; getMaxZoomLevel and getMinZoomLevel read zoom limits
     * rather than set them.
     */
    fun setMaxZoomPreference(maxZoom: Float)

    fun setMinZoomPreference(minZoom: Float)

    fun setOnCameraIdleListener(listener: MSMap.OnCameraIdleListener)

    fun setOnCameraMoveListener(listener: MSMap.OnCameraMoveListener)

    fun setOnInfoWindowClickListener(listener: MSMap.OnInfoWindowClickListener)

    fun setOnMapClickListener(listener: MSMap.OnMapClickListener)

    fun setOnMapLoadedCallback(listener: MSMap.OnMapLoadedCallback)

    fun setOnMarkerClickListener(listener: MSMap.OnMarkerClickListener)

    fun setOnMarkerDragListener(listener: MSMap.OnMarkerDragListener)

    fun setOnPolylineClickListener(listener: MSMap.OnPolylineClickListener)

    /**
     * Arguments are given in left, top, right, bottom order.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)

    fun stopAnimation()

}
