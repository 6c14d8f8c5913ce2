package co.selrania.android.mobileservices.map.mapview.compitability.map.clients

import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.map.MSMap
import co.selrania.android.mobileservices.map.mapview.compitability.marker.MSMarker
import com.huawei.hms.maps.HuaweiMap

/*
 * Adapters from the shared MSMap listeners to the Huawei map listener types used by HMSMapClient.
 * Markers and positions are wrapped before the shared listener sees them; a null marker or
 * position from the Huawei map is dropped.
 */

internal fun hmsAnimateCameraCallback(callback: MSMap.CancelableCallback) =
    object : HuaweiMap.CancelableCallback {
        override fun onFinish() {
            callback.onFinish()
        }

        override fun onCancel() {
            callback.onCancel()
        }
    }

internal fun hmsOnCameraIdleListener(listener: MSMap.OnCameraIdleListener) =
    HuaweiMap.OnCameraIdleListener { listener.onCameraIdle() }

internal fun hmsOnCameraMoveListener(listener: MSMap.OnCameraMoveListener) =
    HuaweiMap.OnCameraMoveListener { listener.onCameraMove() }

internal fun hmsMapClickListener(listener: MSMap.OnMapClickListener) =
    HuaweiMap.OnMapClickListener { latLng ->
        MSLatLng.create(latLng)?.let { listener.onMapClick(it) }
    }

internal fun hmsOnInfoWindowClickListener(listener: MSMap.OnInfoWindowClickListener) =
    HuaweiMap.OnInfoWindowClickListener { marker ->
        marker?.let { listener.onInfoWindowClick(MSMarker.create(it)) }
    }

internal fun hmsOnMarkerClickListener(listener: MSMap.OnMarkerClickListener) =
    HuaweiMap.OnMarkerClickListener { marker ->
        marker?.let { listener.onMarkerClick(MSMarker.create(it)) } ?: false
    }

internal fun hmsMapLoadedCallback(listener: MSMap.OnMapLoadedCallback) =
    HuaweiMap.OnMapLoadedCallback { listener.onMapLoaded() }
