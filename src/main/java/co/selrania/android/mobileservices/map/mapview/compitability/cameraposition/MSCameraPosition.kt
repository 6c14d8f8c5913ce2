/*
 * Wraps a map camera position (target, zoom, tilt, bearing) so callers use one type whichever map
 * service host MSCore reports. The factories read MSCore.servicesHostMode on every call, build a
 * native camera position and wrap it in a client object. MSCameraPosition forwards the four
 * properties to that client through Kotlin interface delegation. asGms and asHms rebuild a native
 * object of either kind from those forwarded values, so conversion works whichever client backs
 * the instance. When the host mode is UNKNOWN, every factory that depends on the mode throws
 * MSUnknownServiceHostException.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.cameraposition

import android.content.Context
import android.util.AttributeSet

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.cameraposition.clients.GMSCameraPositionClient
import co.selrania.android.mobileservices.map.mapview.compitability.cameraposition.clients.HMSCameraPositionClient
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng

import com.google.android.gms.maps.model.CameraPosition as GMSCameraPosition
import com.huawei.hms.maps.model.CameraPosition as HMSCameraPosition

@Suppress("DEPRECATION")
class MSCameraPosition private constructor(client: IMSCameraPosition) :
    IMSCameraPosition by client {

    companion object {

        const val SERVICE_NAME = "Camera Position"

        /**
         * Sets only target and zoom; the Google fromLatLngZoom factory leaves tilt and bearing at
         * 0.
         */
        @JvmStatic
        fun fromLatLngZoom(latLong: MSLatLng, zoom: Float): MSCameraPosition =
            when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> {
                    val gmsCameraPosition =
                        GMSCameraPosition.fromLatLngZoom(latLong.asGms, zoom)
                    create(gmsCameraPosition)
                }

                MSHostMode.HUAWEI_HMS -> {
                    // Built through the Google model as well
                    val hmsCameraPosition =
                        GMSCameraPosition.fromLatLngZoom(latLong.asGms, zoom)
                    create(hmsCameraPosition)
                }

                MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException("Map Services")
            }

        /**
         * The host mode is read on each call, so the same arguments can give different backings.
         * For example, a target with zoom 15, tilt 30 and bearing 90 under HUAWEI_HMS goes through
         * the Huawei builder with target.asHms and ends up in an HMSCameraPositionClient.
         */
        @JvmStatic
        fun create(
            target: MSLatLng,
            zoom: Float,
            tilt: Float,
            bearing: Float
        ): MSCameraPosition =
            when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> {
                    val gmsCameraPosition =
                        GMSCameraPosition.builder()
                            .target(target.asGms)
                            .zoom(zoom)
                            .tilt(tilt)
                            .bearing(bearing)
                            .build()
                    create(gmsCameraPosition)
                }

                MSHostMode.HUAWEI_HMS -> {
                    val hmsCameraPosition =
                        HMSCameraPosition.builder()
                            .target(target.asHms)
                            .zoom(zoom)
                            .tilt(tilt)
                            .bearing(bearing)
                            .build()
                    create(hmsCameraPosition)
                }

                MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException("Map Services")
            }

        /**
         * Wraps the object without checking the host mode, so a Google-backed instance can exist
         * under any mode. Later property reads go to this wrapped object through the client.
         */
        @JvmStatic
        fun create(value: GMSCameraPosition): MSCameraPosition =
            MSCameraPosition(
                GMSCameraPositionClient(
                    value
                )
            )

        /**
         * Like the Google overload: it wraps the Huawei object as given, with no host-mode check.
         */
        @JvmStatic
        fun create(value: HMSCameraPosition): MSCameraPosition =
            MSCameraPosition(
                HMSCameraPositionClient(
                    value
                )
            )

        /**
         * Reads the camera settings from a view's XML attribute set using Google's attribute
         * parser.
         */
        @JvmStatic
        fun createFromAttributes(context: Context, attributeSet: AttributeSet): MSCameraPosition =
            when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> {
                    val gmsCameraPosition =
                        GMSCameraPosition.createFromAttributes(context, attributeSet)
                    create(gmsCameraPosition)
                }

                MSHostMode.HUAWEI_HMS -> {
                    // Built through the Google model as well
                    val hmsCameraPosition =
                        GMSCameraPosition.createFromAttributes(context, attributeSet)
                    create(hmsCameraPosition)
                }

                MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException("Map Services")
            }
    }

    /**
     * Built anew on every access from the delegated getters. If target is null, the builder gets
     * null. A Google-backed instance therefore returns a new object with equal values, not the
     * wrapped one.
     */
    val asGms: GMSCameraPosition
        get() = GMSCameraPosition.builder()
            .target(target?.asGms)
            .zoom(zoom)
            .tilt(tilt)
            .bearing(bearing)
            .build()

    /**
     * Lets an instance backed by either client be passed to Huawei APIs. Like asGms, it is rebuilt
     * on each access.
     */
    val asHms: HMSCameraPosition
        get() = HMSCameraPosition.builder()
            .target(target?.asHms)
            .zoom(zoom)
            .tilt(tilt)
            .bearing(bearing)
            .build()

    /**
     * Reports the current global host mode, which can differ from the kind of object actually
     * wrapped, for example one passed to create directly.
     */
    override fun toString() = "Camera Position on [${MSCore.servicesHostMode.localizedName}]"
}
