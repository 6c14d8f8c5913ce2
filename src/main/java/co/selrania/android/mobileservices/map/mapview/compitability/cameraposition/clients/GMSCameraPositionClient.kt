/*
 * Adapts a Google Maps CameraPosition to IMSCameraPosition. Each property reads the wrapped object
 * again on every access, so nothing is cached. The target is converted into an MSLatLng through
 * MSLatLng.create on each read.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.cameraposition.clients

import co.selrania.android.mobileservices.map.mapview.compitability.cameraposition.IMSCameraPosition
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng

import com.google.android.gms.maps.model.CameraPosition as GMSCameraPosition

class GMSCameraPositionClient(private val gmsCameraPosition: GMSCameraPosition) :
    IMSCameraPosition {

    override val target: MSLatLng?
        get() = MSLatLng.create(gmsCameraPosition.target)

    override val zoom: Float
        get() = gmsCameraPosition.zoom

    override val tilt: Float
        get() = gmsCameraPosition.tilt

    override val bearing: Float
        get() = gmsCameraPosition.bearing
}
