/*
 * Adapts a Google `GoogleMap` to the `IMSMap` interface by forwarding each call to the wrapped
 * `gmsMap`. Wrapper inputs are unwrapped through their `gms*` or `asGms` properties. Google
 * results such as the camera position, projection, UI settings, polygons and markers are wrapped
 * back into MS types. Listener setters wrap the MS listener in an adapter built when the setter is
 * called, so events are translated as they arrive, and each call replaces the Google map's
 * previous listener of that kind. The wrapped map is the only state.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.map.clients

import android.util.Log
import android.view.View

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.cameraposition.MSCameraPosition
import co.selrania.android.mobileservices.map.mapview.compitability.cameraupdate.MSCameraUpdate
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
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
import com.google.android.gms.maps.model.Marker
import com.huawei.hms.maps.HuaweiMap

/**
 * Abstraction layer between the Google Map API and the component's user
 * Implementation of [IMSMap] client
 */
class GMSMapClient(override val gmsMap: GoogleMap) : IMSMap {

    override val hmsMap: HuaweiMap?
        get() {
            // This getter always throws, so code holding an `IMSMap` backed by this client must go
            // through `gmsMap`; the nullable type never yields null here.
            throw MSUnknownServiceHostException("Map")
        }

    /**
     * Builds a new wrapper from Google's camera position each call, so the result does not follow
     * later camera moves.
     */
    override fun getCameraPosition(): MSCameraPosition
        = MSCameraPosition.create(gmsMap.cameraPosition)

    /**
     * The limits come straight from Google and may differ by map type and location, so they are
     * re-read on every call rather than cached.
     */
    override fun getMaxZoomLevel(): Float
        = gmsMap.maxZoomLevel

    override fun getMinZoomLevel(): Float
        = gmsMap.minZoomLevel

    override var isMyLocationEnabled: Boolean
        get() = gmsMap.isMyLocationEnabled
        set(value) {
            gmsMap.isMyLocationEnabled = value
        }

    override fun getProjection(): IMSProjection {
        return MSProjection.create(gmsMap.projection)
    }

    override fun getUiSettings(): IMSUiSettings {
        return MSUiSettings.create(gmsMap.uiSettings)
    }

    /**
     * The setter converts through `asGMS`, and the getter maps Google's current value back through
     * `fromGMS`, so reading after a write round-trips through both conversions.
     */
    override var mapType: MSMap.MapType
        set(value) {
            gmsMap.mapType = value.asGMS
        }
        get() = MSMap.MapType.fromGMS(gmsMap.mapType)

    override fun moveCamera(cameraUpdate: MSCameraUpdate) {
        gmsMap.moveCamera(cameraUpdate.gmsCameraUpdate)
    }

    override fun animateCamera(cameraUpdate: MSCameraUpdate) {
        gmsMap.animateCamera(cameraUpdate.gmsCameraUpdate)
    }

    /**
     * The anonymous adapter forwards `onFinish` or `onCancel` to the MS callback; Google calls one
     * of them when the animation ends or is interrupted.
     */
    override fun animateCamera(cameraUpdate: MSCameraUpdate, cancelableCallback: MSMap.CancelableCallback) {
        val callback = object : GoogleMap.CancelableCallback {
            override fun onFinish() {
                cancelableCallback.onFinish()
            }

            override fun onCancel() {
                cancelableCallback.onCancel()
            }
        }
        gmsMap.animateCamera(cameraUpdate.gmsCameraUpdate, callback)
    }

    override fun setOnCameraIdleListener(listener: MSMap.OnCameraIdleListener) {
        gmsMap.setOnCameraIdleListener(GoogleMap.OnCameraIdleListener { listener.onCameraIdle() })
    }

    override fun stopAnimation() {
        gmsMap.stopAnimation()
    }

    /**
     * Google's returned polyline is discarded, so callers get no handle to it; `clear()` is the
     * only way shown to remove it.
     */
    override fun addPolyline(options: IMSPolylineOptions) {
        gmsMap.addPolyline(options.gmsPolylineOptions)
    }

    /**
     * Unlike polylines, the added polygon is wrapped with `MSPolygon.asMS`, so callers can change
     * or remove it later.
     */
    override fun addPolygon(options: IMSPolygonOptions): IMSPolygon {
        return MSPolygon.asMS(gmsMap.addPolygon(options.gmsPolygonOptions))
    }

    override fun addMarker(marker: IMSMarkerOptions): IMSMarker {
        return MSMarker.create(gmsMap.addMarker(marker.gmsMarkerOptions))
    }

    /**
     * The created overlay is discarded, so it can only be removed through `clear()`.
     */
    override fun addGroundOverlay(groundOverlay: IMSGroundOverlayOptions) {
        gmsMap.addGroundOverlay(groundOverlay.gmsGroundOverlayOptions)
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        gmsMap.setPadding(left, top, right, bottom)
    }

    override fun setMapStyle(mapStyle: MSMapStyleOptions): Boolean {
        // With null Google style options, this logs and returns false without touching the map.
        // Otherwise it returns Google's result, which is false when the style JSON cannot be
        // applied.
        return if (mapStyle.gmsMapStyleOptions != null) {
            gmsMap.setMapStyle(mapStyle.gmsMapStyleOptions)
        } else {
            Log.d("Map", "Failed to load google map style config")
            false
        }
    }

    /**
     * Zoom preferences only narrow the range the camera may use; `getMaxZoomLevel` and
     * `getMinZoomLevel` still report Google's own limits.
     */
    override fun setMaxZoomPreference(maxZoom: Float) {
        gmsMap.setMaxZoomPreference(maxZoom)
    }

    override fun setMinZoomPreference(minZoom: Float) {
        gmsMap.setMinZoomPreference(minZoom)
    }

    override fun setLatLngBoundsForCameraTarget(bounds: MSLatLngBounds) {
        // `asGms` converts the bounds; this restricts only the camera target, not the visible area
        // at the screen edges.
        gmsMap.setLatLngBoundsForCameraTarget(bounds.asGms)
    }

    override fun setOnMapClickListener(listener: MSMap.OnMapClickListener) {
        // The converted position is asserted non-null with `!!`, so a null result from
        // `MSLatLng.create` throws inside Google's click dispatch.
        gmsMap.setOnMapClickListener(GoogleMap.OnMapClickListener { listener.onMapClick(MSLatLng.create(it)!!) })
    }

    override fun setOnCameraMoveListener(listener: MSMap.OnCameraMoveListener) {
        gmsMap.setOnCameraMoveListener(GoogleMap.OnCameraMoveListener { listener.onCameraMove() })
    }

    override fun setOnPolylineClickListener(listener: MSMap.OnPolylineClickListener) {
        // Polyline clicks are not forwarded for Google maps
    }

    override fun setOnInfoWindowClickListener(listener: MSMap.OnInfoWindowClickListener) {
        // Each event wraps the Google marker in a new `MSMarker`, so listeners should not rely on
        // object identity across events.
        gmsMap.setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener { listener.onInfoWindowClick(MSMarker.create(it)) })
    }

    override fun setOnMarkerClickListener(listener: MSMap.OnMarkerClickListener) {
        // The Boolean from the MS listener goes back to Google. True consumes the click; false
        // lets Google centre the camera on the marker and open its info window.
        gmsMap.setOnMarkerClickListener(GoogleMap.OnMarkerClickListener { listener.onMarkerClick(MSMarker.create(it)) })
    }

    override fun setOnMarkerDragListener(listener: MSMap.OnMarkerDragListener) {
        gmsMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragEnd(m: Marker?) {
                // Null markers are dropped rather than forwarded, so MS listeners always receive a
                // non-null wrapper; the same guard is used for all three drag events.
                if (m == null)
                    return
                listener.onMarkerDragEnd(MSMarker.create(m))
            }

            override fun onMarkerDragStart(m: Marker?) {
                if (m == null)
                    return
                listener.onMarkerDragStart(MSMarker.create(m))
            }

            override fun onMarkerDrag(m: Marker?) {
                if (m == null)
                    return
                listener.onMarkerDrag(MSMarker.create(m))
            }
        })
    }

    override fun setInfoWindowAdapter(infoWindowAdapter: MSMap.InfoWindowAdapter) {
        gmsMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoContents(m: Marker?): View? {
                // Returning null tells Google to use its default frame, and for `getInfoWindow` it
                // makes Google fall back to `getInfoContents`.
                if (m == null)
                    return null
                return infoWindowAdapter.getInfoContents(MSMarker.create(m))
            }

            override fun getInfoWindow(m: Marker?): View? {
                if (m == null)
                    return null
                return infoWindowAdapter.getInfoWindow(MSMarker.create(m))
            }

        })
    }

    override fun setOnMapLoadedCallback(listener: MSMap.OnMapLoadedCallback) {
        // The callback fires once the map has finished rendering its tiles, which can come after
        // the camera-idle listener has fired.
        gmsMap.setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback { listener.onMapLoaded() })
    }

    override fun clear() {
        // Removes the markers, polygons, polylines and overlays from the map, while the listeners
        // and adapters installed above stay registered.
        gmsMap.clear()
    }

}
