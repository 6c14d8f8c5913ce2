package co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor

import android.graphics.Bitmap

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Wraps a GMS or an HMS bitmap descriptor.
 *
 * Use [MSBitmapDescriptorFactory] to create a [MSBitmapDescriptor].
 *
 * @property gmsBitmapDescriptor An internal [BitmapDescriptor] from GMS.
 * @property hmsBitmapDescriptor An internal [BitmapDescriptor] from HMS.
 */
class MSBitmapDescriptor private constructor(
    val gmsBitmapDescriptor: BitmapDescriptor? = null,
    val hmsBitmapDescriptor: com.huawei.hms.maps.model.BitmapDescriptor? = null
) {
    /**Factory class for [MSBitmapDescriptor] creation helper methods.*/
    object MSBitmapDescriptorFactory {

        /**
         * This function describes the conversion behaviour of MS Map Services.
         *
         * @param asset Asset parameter coming from BitmapFactory
         * @return MSBitmapDescriptor
         */
        @JvmStatic
        fun fromAsset(asset: String): MSBitmapDescriptor = when (MSCore.servicesHostMode) {
            // Exactly one of the two descriptors is set, chosen by the host mode at call time; the
            // other stays null, so readers must use the field that matches the active mode.
            MSHostMode.GOOGLE_SERVICES -> MSBitmapDescriptor(gmsBitmapDescriptor = BitmapDescriptorFactory.fromAsset(asset))
            MSHostMode.HUAWEI_HMS -> MSBitmapDescriptor(hmsBitmapDescriptor = com.huawei.hms.maps.model.BitmapDescriptorFactory.fromAsset(asset))
            // SERVICE_NAME here resolves to this class's companion value "Bitmap Descriptor", not
            // the map services name. UNKNOWN always throws, so this factory never returns a
            // wrapper with both fields null.
            MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
        }

        /**
         * This function describes the conversion behaviour of MS Map Services.
         *
         * @param bitmap Image parameter coming from BitmapFactory
         * @return MSBitmapDescriptor
         */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap): MSBitmapDescriptor = when (MSCore.servicesHostMode) {
            MSHostMode.GOOGLE_SERVICES -> MSBitmapDescriptor(gmsBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap))
            MSHostMode.HUAWEI_HMS -> MSBitmapDescriptor(hmsBitmapDescriptor = com.huawei.hms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap))
            MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
        }

        /**
         * This function describes the conversion behaviour of MS Map Services.
         *
         * @param file File parameter coming from BitmapFactory
         * @return MSBitmapDescriptor
         */
        @JvmStatic
        fun fromFile(file: String): MSBitmapDescriptor = when (MSCore.servicesHostMode) {
            // Each when is used as an expression with no else branch, so adding an MSHostMode
            // value stops compiling until every factory method handles it.
            MSHostMode.GOOGLE_SERVICES -> MSBitmapDescriptor(gmsBitmapDescriptor = BitmapDescriptorFactory.fromFile(file))
            MSHostMode.HUAWEI_HMS -> MSBitmapDescriptor(hmsBitmapDescriptor = com.huawei.hms.maps.model.BitmapDescriptorFactory.fromFile(file))
            MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
        }

        /**
         * This function describes the conversion behaviour of MS Map Services.
         *
         * @param path Path parameter coming from BitmapFactory
         * @return MSBitmapDescriptor
         */
        @JvmStatic
        fun fromPath(path: String): MSBitmapDescriptor = when (MSCore.servicesHostMode) {
            MSHostMode.GOOGLE_SERVICES -> MSBitmapDescriptor(gmsBitmapDescriptor = BitmapDescriptorFactory.fromPath(path))
            MSHostMode.HUAWEI_HMS -> MSBitmapDescriptor(hmsBitmapDescriptor = com.huawei.hms.maps.model.BitmapDescriptorFactory.fromPath(path))
            MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
        }

        /**
         * This function describes the conversion behaviour of MS Map Services.
         *
         * @param resource Resource id parameter coming from BitmapFactory
         * @return MSBitmapDescriptor
         */
        @JvmStatic
        fun fromResource(resource: Int): MSBitmapDescriptor = when (MSCore.servicesHostMode) {
            // The resource id is passed through unchanged and is resolved by the active backend,
            // not here.
            MSHostMode.GOOGLE_SERVICES -> MSBitmapDescriptor(gmsBitmapDescriptor = BitmapDescriptorFactory.fromResource(resource))
            MSHostMode.HUAWEI_HMS -> MSBitmapDescriptor(hmsBitmapDescriptor = com.huawei.hms.maps.model.BitmapDescriptorFactory.fromResource(resource))
            MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
        }

        /**
         * This function describes the conversion behaviour of MS Map Services.
         *
         * @return MSBitmapDescriptor
         */
        @JvmStatic
        fun defaultMarker(): MSBitmapDescriptor = when (MSCore.servicesHostMode) {
            MSHostMode.GOOGLE_SERVICES -> MSBitmapDescriptor(gmsBitmapDescriptor = BitmapDescriptorFactory.defaultMarker())
            MSHostMode.HUAWEI_HMS -> MSBitmapDescriptor(hmsBitmapDescriptor = com.huawei.hms.maps.model.BitmapDescriptorFactory.defaultMarker())
            MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
        }

        /**
         * This function describes the conversion behaviour of MS Map Services.
         *
         * @param value the hue of the marker in degrees, in the interval [0, 360)
         * @return MSBitmapDescriptor
         */
        @JvmStatic
        fun defaultMarker(value: Float): MSBitmapDescriptor = when (MSCore.servicesHostMode) {
            // The hue is passed unchanged to the active backend; nothing here checks the range, so
            // callers must keep it within [0, 360).
            MSHostMode.GOOGLE_SERVICES -> MSBitmapDescriptor(gmsBitmapDescriptor = BitmapDescriptorFactory.defaultMarker(value))
            MSHostMode.HUAWEI_HMS -> MSBitmapDescriptor(hmsBitmapDescriptor = com.huawei.hms.maps.model.BitmapDescriptorFactory.defaultMarker(value))
            MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
        }
    }

    /**
     * Unlike the factory, these wrap an existing descriptor without reading the host mode, so a
     * GMS wrapper can be built while HMS is active; the other field is left null.
     */
    companion object {
        /** Service name for Bitmap Descriptor*/
        const val SERVICE_NAME = "Bitmap Descriptor"

        /**
         * Marker hues in degrees for defaultMarker(value), spread from 0 to 330 and all within [0,
         * 360).
         */
        const val HUE_RED = 0f

        const val HUE_ORANGE = 30f

        const val HUE_YELLOW = 60f

        const val HUE_GREEN = 120f

        const val HUE_CYAN = 180f

        const val HUE_AZURE = 210f

        const val HUE_BLUE = 240f

        const val HUE_VIOLET = 270f

        const val HUE_MAGENTA = 300f

        const val HUE_ROSE = 330f

        /**
         * Initializes an instance of [MSBitmapDescriptor]
         *
         * @param [gmsBitmapDescriptor] A [BitmapDescriptor] described in GMS.
         *
         * @return The [MSBitmapDescriptor]
         */
        @JvmStatic
        fun create(gmsBitmapDescriptor: BitmapDescriptor): MSBitmapDescriptor =
            MSBitmapDescriptor(gmsBitmapDescriptor = gmsBitmapDescriptor)

        /**
         * Initializes an instance of [MSBitmapDescriptor]
         *
         * @param [hmsBitmapDescriptor] A [BitmapDescriptor] described in HMS.
         *
         * @return The [MSBitmapDescriptor]
         */
        @JvmStatic
        fun create(hmsBitmapDescriptor: com.huawei.hms.maps.model.BitmapDescriptor): MSBitmapDescriptor =
            MSBitmapDescriptor(hmsBitmapDescriptor = hmsBitmapDescriptor)
    }
}
