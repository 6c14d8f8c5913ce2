package co.selrania.android.mobileservices.map.mapview.compitability.cameraposition

import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng

/**
 * Read-only camera position shared by the Google and Huawei clients.
 */
interface IMSCameraPosition {
    val target: MSLatLng?
    val zoom: Float
    val tilt: Float
    val bearing: Float
}
