package co.selrania.android.mobileservices.map.mapview.compitability.cameraupdate

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.cameraposition.MSCameraPosition
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds

import com.google.android.gms.maps.CameraUpdate as GoogleCameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.huawei.hms.maps.CameraUpdate as HuaweiCameraUpdate
import com.huawei.hms.maps.CameraUpdateFactory as HuaweiCameraUpdateFactory

/**
 * Holds one vendor camera update: the factories set exactly one of the two fields, and leave the
 * other null. Callers pick whichever field matches the map they apply it to. The private
 * constructor keeps any other combination from being built.
 */
class MSCameraUpdate private constructor(
    val gmsCameraUpdate: GoogleCameraUpdate? = null,
    val hmsCameraUpdate: HuaweiCameraUpdate? = null
) {

    /**
     * Every factory reads MSCore.servicesHostMode at call time, so an update made under one mode
     * still holds that vendor's object if the mode changes later.
     */
    companion object {
        const val SERVICE_NAME = "Camera Update"

        @JvmStatic
        @Throws(MSUnknownServiceHostException::class)
        fun zoomIn(): MSCameraUpdate {
            // Any mode other than Google or Huawei throws MSUnknownServiceHostException with "Map
            // Services", not SERVICE_NAME.
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSCameraUpdate(gmsCameraUpdate = CameraUpdateFactory.zoomIn())
                MSHostMode.HUAWEI_HMS -> MSCameraUpdate(hmsCameraUpdate = HuaweiCameraUpdateFactory.zoomIn())
                else -> throw MSUnknownServiceHostException("Map Services")
            }
        }

        @JvmStatic
        @Throws(MSUnknownServiceHostException::class)
        fun zoomOut(): MSCameraUpdate {
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSCameraUpdate(gmsCameraUpdate = CameraUpdateFactory.zoomOut())
                MSHostMode.HUAWEI_HMS -> MSCameraUpdate(hmsCameraUpdate = HuaweiCameraUpdateFactory.zoomOut())
                else -> throw MSUnknownServiceHostException("Map Services")
            }
        }

        @JvmStatic
        @Throws(MSUnknownServiceHostException::class)
        fun scrollBy(xPixel: Float, yPixel: Float): MSCameraUpdate {
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSCameraUpdate(gmsCameraUpdate = CameraUpdateFactory.scrollBy(xPixel, yPixel))
                MSHostMode.HUAWEI_HMS -> MSCameraUpdate(hmsCameraUpdate = HuaweiCameraUpdateFactory.scrollBy(xPixel, yPixel))
                else -> throw MSUnknownServiceHostException("Map Services")
            }
        }

        @JvmStatic
        @Throws(MSUnknownServiceHostException::class)
        fun zoomTo(zoom: Float): MSCameraUpdate {
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSCameraUpdate(gmsCameraUpdate = CameraUpdateFactory.zoomTo(zoom))
                MSHostMode.HUAWEI_HMS -> MSCameraUpdate(hmsCameraUpdate = HuaweiCameraUpdateFactory.zoomTo(zoom))
                else -> throw MSUnknownServiceHostException("Map Services")
            }
        }

        /**
         * Relative change added to the current zoom, e.g. zoomBy(2f) at zoom 10 gives 12; zoomTo
         * sets the level itself.
         */
        @JvmStatic
        @Throws(MSUnknownServiceHostException::class)
        fun zoomBy(zoom: Float): MSCameraUpdate {
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSCameraUpdate(gmsCameraUpdate = CameraUpdateFactory.zoomBy(zoom))
                MSHostMode.HUAWEI_HMS -> MSCameraUpdate(hmsCameraUpdate = HuaweiCameraUpdateFactory.zoomBy(zoom))
                else -> throw MSUnknownServiceHostException("Map Services")
            }
        }

        /**
         * Converting the position can throw before any vendor factory runs, which is why extra
         * exception types are declared here.
         */
        @JvmStatic
        @Throws(RuntimeException::class, RuntimeRemoteException::class, MSUnknownServiceHostException::class)
        fun newCameraPosition(cameraPosition: MSCameraPosition): MSCameraUpdate {
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSCameraUpdate(gmsCameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition.getAsGms()))
                MSHostMode.HUAWEI_HMS -> MSCameraUpdate(hmsCameraUpdate = HuaweiCameraUpdateFactory.newCameraPosition(cameraPosition.getAsHms()))
                else -> throw MSUnknownServiceHostException("Map Services")
            }
        }

        @JvmStatic
        @Throws(MSUnknownServiceHostException::class)
        fun newLatLng(value: MSLatLng): MSCameraUpdate {
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSCameraUpdate(gmsCameraUpdate = CameraUpdateFactory.newLatLng(value.getAsGms()))
                MSHostMode.HUAWEI_HMS -> MSCameraUpdate(hmsCameraUpdate = HuaweiCameraUpdateFactory.newLatLng(value.getAsHms()))
                else -> throw MSUnknownServiceHostException("Map Services")
            }
        }

        @JvmStatic
        @Throws(MSUnknownServiceHostException::class)
        fun newLatLngZoom(value: MSLatLng, zoom: Float): MSCameraUpdate {
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSCameraUpdate(gmsCameraUpdate = CameraUpdateFactory.newLatLngZoom(value.getAsGms(), zoom))
                MSHostMode.HUAWEI_HMS -> MSCameraUpdate(hmsCameraUpdate = HuaweiCameraUpdateFactory.newLatLngZoom(value.getAsHms(), zoom))
                else -> throw MSUnknownServiceHostException("Map Services")
            }
        }

        /**
         * Throws MSUnknownServiceHostException on an unknown mode, like the other factories. A
         * null bounds is passed through as null to the vendor factory.
         */
        @JvmStatic
        fun newLatLngBounds(bounds: MSLatLngBounds?, padding: Int): MSCameraUpdate {
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSCameraUpdate(gmsCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds?.getAsGms(), padding))
                MSHostMode.HUAWEI_HMS -> MSCameraUpdate(hmsCameraUpdate = HuaweiCameraUpdateFactory.newLatLngBounds(bounds?.getAsHms(), padding))
                else -> throw MSUnknownServiceHostException("Map Services")
            }
        }

        /**
         * Width and height are the pixel size the bounds are fitted into, with padding applied
         * inside them.
         */
        @JvmStatic
        @Throws(MSUnknownServiceHostException::class)
        fun newLatLngBounds(bounds: MSLatLngBounds?, width: Int, height: Int, padding: Int): MSCameraUpdate {
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MSCameraUpdate(gmsCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds?.getAsGms(), width, height, padding))
                MSHostMode.HUAWEI_HMS -> MSCameraUpdate(hmsCameraUpdate = HuaweiCameraUpdateFactory.newLatLngBounds(bounds?.getAsHms(), width, height, padding))
                else -> throw MSUnknownServiceHostException("Map Services")
            }
        }
    }

    /**
     * Reports the host mode at the time of the call, which may differ from the mode that chose the
     * stored update.
     */
    override fun toString(): String {
        return "Camera Update on [${MSCore.servicesHostMode.localizedName}]"
    }
}
