/*
 * Adapts a Huawei Maps CameraPosition to IMSCameraPosition. Each property reads the wrapped object
 * again on every access. The target is converted into an MSLatLng through MSLatLng.create on each
 * read rather than being stored.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.cameraposition.clients

import co.selrania.android.mobileservices.map.mapview.compitability.cameraposition.IMSCameraPosition
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng

import com.huawei.hms.maps.model.CameraPosition as HMSCameraPosition

class HMSCameraPositionClient(private val hmsCameraPosition: HMSCameraPosition) :
    IMSCameraPosition {

    override val target: MSLatLng?
        get() = MSLatLng.create(hmsCameraPosition.target)

    override val zoom: Float
        get() = hmsCameraPosition.zoom

    override val tilt: Float
        get() = hmsCameraPosition.tilt

    override val bearing: Float
        get() = hmsCameraPosition.bearing
}
