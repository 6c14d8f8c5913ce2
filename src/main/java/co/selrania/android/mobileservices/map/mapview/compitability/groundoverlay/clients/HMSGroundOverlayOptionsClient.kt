/*
 * Adapts a Huawei map ground overlay options object to the shared IMSGroundOverlayOptions
 * interface. Each getter reads straight from the wrapped HMS object, converting locations, bounds
 * and images into the MS types. Each setter-style method converts its MS arguments with asHms,
 * calls the matching HMS method, and wraps the returned HMS options with
 * MSGroundOverlayOptions.create. The Google-side view is not backed by anything here, so reading
 * it throws.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.MSGroundOverlayOptions
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds

import com.huawei.hms.maps.model.GroundOverlayOptions

internal class HMSGroundOverlayOptionsClient(
    override val hmsGroundOverlayOptions: GroundOverlayOptions,
) : IMSGroundOverlayOptions {
    /**
     * Every read throws MSUnknownServiceHostException, because this client holds only an HMS
     * object. Code that may run on either host must not touch this property through an HMS client.
     */
    override val gmsGroundOverlayOptions: com.google.android.gms.maps.model.GroundOverlayOptions
        get() = throw MSUnknownServiceHostException("Marker options")
    /**
     * MSLatLng.create maps a null HMS location to null rather than throwing.
     */
    override val location: MSLatLng?
        get() = MSLatLng.create(hmsGroundOverlayOptions.location)
    override val width: Float
        get() = hmsGroundOverlayOptions.width
    override val height: Float
        get() = hmsGroundOverlayOptions.height
    /**
     * Both corners are copied into a new MSLatLngBounds on every read, so changing the result does
     * not change the options. Null when the options are positioned by location instead.
     */
    override val bounds: MSLatLngBounds?
        get() = hmsGroundOverlayOptions.bounds?.let { MSLatLngBounds.create(it) }
    override val bearing: Float
        get() = hmsGroundOverlayOptions.bearing
    override val image: MSBitmapDescriptor
        get() = MSBitmapDescriptor.create(hmsGroundOverlayOptions.image)
    override val zIndex: Float
        get() = hmsGroundOverlayOptions.zIndex
    override val visible: Boolean
        get() = hmsGroundOverlayOptions.isVisible
    override val transparency: Float
        get() = hmsGroundOverlayOptions.transparency
    override val anchorU: Float
        get() = hmsGroundOverlayOptions.anchorU
    override val anchorV: Float
        get() = hmsGroundOverlayOptions.anchorV
    override val clickable: Boolean
        get() = hmsGroundOverlayOptions.isClickable

    /**
     * asHms copies both corners; a null southwest or northeast corner reaches the HMS LatLngBounds
     * constructor as null.
     */
    override fun positionFromBounds(location: MSLatLngBounds): IMSGroundOverlayOptions {
        return MSGroundOverlayOptions.create(hmsGroundOverlayOptions.positionFromBounds(location.asHms))
    }

    /**
     * Only the width is passed here, and the height is left to the HMS options. The three-argument
     * overload below sets both.
     */
    override fun position(latLng: MSLatLng, width: Float): IMSGroundOverlayOptions {
        return MSGroundOverlayOptions.create(hmsGroundOverlayOptions.position(latLng.asHms, width))
    }

    override fun position(latLng: MSLatLng, width: Float, height: Float): IMSGroundOverlayOptions {
        return MSGroundOverlayOptions.create(hmsGroundOverlayOptions.position(latLng.asHms, width, height))
    }

    /**
     * The non-null assertion throws NullPointerException when the descriptor carries no HMS
     * bitmap. An instance built only for GMS cannot be used with this client.
     */
    override fun image(descriptor: MSBitmapDescriptor): IMSGroundOverlayOptions {
        return MSGroundOverlayOptions.create(hmsGroundOverlayOptions.image(descriptor.hmsBitmapDescriptor!!))
    }

    override fun bearing(bearing: Float): IMSGroundOverlayOptions {
        return MSGroundOverlayOptions.create(hmsGroundOverlayOptions.bearing(bearing))
    }

    override fun zIndex(zIndex: Float): IMSGroundOverlayOptions {
        return MSGroundOverlayOptions.create(hmsGroundOverlayOptions.zIndex(zIndex))
    }

    override fun visible(visible: Boolean): IMSGroundOverlayOptions {
        return MSGroundOverlayOptions.create(hmsGroundOverlayOptions.visible(visible))
    }

    override fun transparency(transparency: Float): IMSGroundOverlayOptions {
        return MSGroundOverlayOptions.create(hmsGroundOverlayOptions.transparency(transparency))
    }

    /**
     * U is passed before V in the same order as the HMS call, so swapping the arguments would swap
     * the horizontal and vertical anchors.
     */
    override fun anchor(anchorU: Float, anchorV: Float): IMSGroundOverlayOptions {
        return MSGroundOverlayOptions.create(hmsGroundOverlayOptions.anchor(anchorU, anchorV))
    }

    override fun clickable(clickable: Boolean): IMSGroundOverlayOptions {
        return MSGroundOverlayOptions.create(hmsGroundOverlayOptions.clickable(clickable))
    }
}
