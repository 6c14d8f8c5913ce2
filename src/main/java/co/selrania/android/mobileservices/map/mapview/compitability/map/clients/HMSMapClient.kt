/*
 * Adapts a HuaweiMap to the IMSMap interface, so callers can drive a map through MS types without
 * depending on the Huawei SDK directly. Each method converts its MS argument into the Huawei
 * counterpart it carries (hmsCameraUpdate, hmsMarkerOptions, asHms and similar) and forwards it to
 * the single hmsMap held for the client's lifetime. Returned Huawei objects such as markers,
 * polygons, projection, UI settings and camera position are wrapped back into MS types. Listeners
 * are bridged by handing the MS listener to an hms… helper or to an inline Huawei anonymous object
 * before registration. The Google side is not available here: reading gmsMap throws.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.map.clients

import android.util.Log
import android.view.View

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.cameraposition.MSCameraPosition
import co.selrania.android.mobileservices.map.mapview.compitability.cameraupdate.MSCameraUpdate
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds
import co.selrania.android.mobileservices.map.mapview.compitability.map.IMSMap
import co.selrania.android.mobileservices.map.mapview.compitability.map.MSMap
import co.selrania.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.selrania.android.mobileservices.map.mapview.compitability.marker.MSMarker
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions
import co.selrania.android.mobileservices.map.mapview.compitability.polygon.IMSPolygon
import co.selrania.android.mobileservices.map.mapview.compitability.polygon.MSPolygon
import co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.IMSPolygonOptions
import co.selrania.android.mobileservices.map.mapview.compitability.polyline.IMSPolylineOptions
import co.selrania.android.mobileservices.map.mapview.compitability.projection.IMSProjection
import co.selrania.android.mobileservices.map.mapview.compitability.projection.MSProjection
import co.selrania.android.mobileservices.map.mapview.compitability.style.MSMapStyleOptions
import co.selrania.android.mobileservices.map.mapview.compitability.uisettings.IMSUiSettings
import co.selrania.android.mobileservices.map.mapview.compitability.uisettings.MSUiSettings

import com.google.android.gms.maps.GoogleMap
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.Marker

/**
 * Silences the warning Kotlin raises when an override targets a member marked deprecated in IMSMap
 * or its supertypes.
 */
@Suppress("OVERRIDE_DEPRECATION")
class HMSMapClient(override val hmsMap: HuaweiMap) : IMSMap {

    /**
     * Reading gmsMap on a Huawei-backed client always throws MSUnknownServiceHostException, so
     * callers must know which host they hold before touching it.
     */
    override val gmsMap: GoogleMap
        get() = throw MSUnknownServiceHostException("Map")

    override fun moveCamera(cameraUpdate: MSCameraUpdate) {
        hmsMap.moveCamera(cameraUpdate.hmsCameraUpdate)
    }

    override fun animateCamera(cameraUpdate: MSCameraUpdate) {
        hmsMap.animateCamera(cameraUpdate.hmsCameraUpdate)
    }

    override fun animateCamera(
        cameraUpdate: MSCameraUpdate,
        cancelableCallback: MSMap.CancelableCallback
    ) {
        // The MS cancelable callback is passed through hmsAnimateCameraCallback, and its result is
        // what Huawei receives.
        hmsMap.animateCamera(cameraUpdate.hmsCameraUpdate, hmsAnimateCameraCallback(cancelableCallback))
    }

    override fun setOnPolylineClickListener(listener: MSMap.OnPolylineClickListener) {
        // Polyline clicks are not forwarded to the Huawei map.
    }

    override fun setOnCameraIdleListener(listener: MSMap.OnCameraIdleListener) {
        hmsMap.setOnCameraIdleListener(hmsOnCameraIdleListener(listener))
    }

    /**
     * The position is created from hmsMap.cameraPosition at the moment of the call.
     */
    override fun getCameraPosition(): MSCameraPosition = MSCameraPosition.create(hmsMap.cameraPosition)

    override fun stopAnimation() {
        hmsMap.stopAnimation()
    }

    override fun getMaxZoomLevel(): Float = hmsMap.maxZoomLevel

    override fun getMinZoomLevel(): Float = hmsMap.minZoomLevel

    /**
     * Both the getter and the setter go straight to hmsMap; the client keeps no cached copy of
     * this flag.
     */
    override var isMyLocationEnabled: Boolean get() = hmsMap.isMyLocationEnabled

        set(value) {
        hmsMap.isMyLocationEnabled = value
    }

    override fun getProjection(): IMSProjection = MSProjection.create(hmsMap.projection)

    /**
     * Unlike addPolygon and addMarker, no handle to the new polyline is returned to the caller.
     */
    override fun addPolyline(options: IMSPolylineOptions) {
        hmsMap.addPolyline(options.hmsPolylineOptions)
    }

    override fun addPolygon(options: IMSPolygonOptions): IMSPolygon = MSPolygon.asMS(hmsMap.addPolygon(options.hmsPolygonOptions))

    /**
     * The Huawei marker is wrapped via MSMarker.create, so the caller only sees IMSMarker.
     */
    override fun addMarker(marker: IMSMarkerOptions): IMSMarker {
        val hmsMarker = hmsMap.addMarker(marker.hmsMarkerOptions)

        return MSMarker.create(hmsMarker)
    }

    override fun addGroundOverlay(groundOverlay: IMSGroundOverlayOptions) {
        hmsMap.addGroundOverlay(groundOverlay.hmsGroundOverlayOptions)
    }

    /**
     * Values are forwarded unchanged in left, top, right, bottom order.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        hmsMap.setPadding(left, top, right, bottom)
    }

    /**
     * Returns Huawei's own result when the options carry Huawei style data. If hmsMapStyleOptions
     * is null, it logs under the tag "Map" and returns false without touching the map.
     */
    override fun setMapStyle(mapStyle: MSMapStyleOptions): Boolean {
        return if (mapStyle.hmsMapStyleOptions != null) {
            hmsMap.setMapStyle(mapStyle.hmsMapStyleOptions)

        } else {
            Log.d("Map", "Failed to load huawei map style config")
            false
        }
    }

    override fun setMaxZoomPreference(maxZoom: Float) {
        hmsMap.setMaxZoomPreference(maxZoom)
    }

    override fun setMinZoomPreference(minZoom: Float) {
        hmsMap.setMinZoomPreference(minZoom)
    }

    override
    /**
     * Converts both ways: the getter maps Huawei's type value through MSMap.MapType.fromHMS, and
     * the setter writes value.asHMS.
     */
    var mapType: MSMap.MapType get() = MSMap.MapType.fromHMS(hmsMap.mapType)

        set(value) {
        hmsMap.mapType = value.asHMS
    }

    override fun setLatLngBoundsForCameraTarget(bounds: MSLatLngBounds) {
        // The MS bounds are converted with asHms before they are handed to Huawei.
        hmsMap.setLatLngBoundsForCameraTarget(bounds.asHms)
    }

    override fun getUiSettings(): IMSUiSettings = MSUiSettings.create(hmsMap.uiSettings)

    override fun setOnMapClickListener(listener: MSMap.OnMapClickListener) {
        // Huawei holds the object produced by hmsMapClickListener, not the MS listener itself. The
        // other listener setters below follow the same pattern.
        hmsMap.setOnMapClickListener(hmsMapClickListener(listener))
    }

    override fun setOnCameraMoveListener(listener: MSMap.OnCameraMoveListener) {
        hmsMap.setOnCameraMoveListener(hmsOnCameraMoveListener(listener))
    }

    override fun setOnInfoWindowClickListener(listener: MSMap.OnInfoWindowClickListener) {
        hmsMap.setOnInfoWindowClickListener(hmsOnInfoWindowClickListener(listener))
    }

    override fun setOnMarkerClickListener(listener: MSMap.OnMarkerClickListener) {
        hmsMap.setOnMarkerClickListener(hmsOnMarkerClickListener(listener))
    }

    override fun setOnMarkerDragListener(listener: MSMap.OnMarkerDragListener) {
        // Each Huawei drag callback returns early on a null marker and otherwise wraps it in a
        // fresh MSMarker, so the MS listener never receives null.
        hmsMap.setOnMarkerDragListener(object : HuaweiMap.OnMarkerDragListener {
            override fun onMarkerDragEnd(marker: Marker?) {
                marker ?: return
                listener.onMarkerDragEnd(MSMarker.create(marker))
            }

            override fun onMarkerDragStart(marker: Marker?) {
                marker ?: return
                listener.onMarkerDragStart(MSMarker.create(marker))
            }

            override fun onMarkerDrag(marker: Marker?) {
                marker ?: return
                listener.onMarkerDrag(MSMarker.create(marker))
            }
        })
    }

    override fun setInfoWindowAdapter(infoWindowAdapter: MSMap.InfoWindowAdapter) {
        // For a null marker, both methods return null without calling the MS adapter. Otherwise
        // they return the adapter's view, which may itself be null, to Huawei unchanged.
        hmsMap.setInfoWindowAdapter(object : HuaweiMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker?): View? {
                marker ?: return null
                return infoWindowAdapter.getInfoContents(MSMarker.create(marker))
            }

            override fun getInfoWindow(marker: Marker?): View? {
                marker ?: return null
                return infoWindowAdapter.getInfoWindow(MSMarker.create(marker))
            }
        })
    }

    override fun setOnMapLoadedCallback(listener: MSMap.OnMapLoadedCallback) {
        // hmsMapLoadedCallback converts the MS callback into the form Huawei registers.
        hmsMap.setOnMapLoadedCallback(hmsMapLoadedCallback(listener))
    }

    override fun clear() {
        // The client keeps no list of added objects of its own, so nothing here needs resetting
        // alongside the Huawei map.
        hmsMap.clear()
    }
}
