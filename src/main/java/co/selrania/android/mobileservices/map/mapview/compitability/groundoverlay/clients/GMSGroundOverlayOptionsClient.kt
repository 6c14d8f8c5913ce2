/*
 * Adapts a Google Play services GroundOverlayOptions to IMSGroundOverlayOptions. Getters read the
 * wrapped object directly and convert position, bounds and image into their MS types on each read.
 * Each setter converts its MS argument to the Google form, calls the matching Google builder
 * method, and wraps that call's result in a new MSGroundOverlayOptions, so chained calls stay on
 * the common interface. Only the Google side is available here: asking for the HMS options throws.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.MSGroundOverlayOptions
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds

import com.google.android.gms.maps.model.GroundOverlayOptions as GMSGroundOverlayOptions
import com.huawei.hms.maps.model.GroundOverlayOptions as HMSGroundOverlayOptions

class GMSGroundOverlayOptionsClient(override val gmsGroundOverlayOptions: GMSGroundOverlayOptions): IMSGroundOverlayOptions {
    /**
     * Throws MSUnknownServiceHostException on every read even though the type is nullable, so code
     * must know it holds the Google backend before touching this property.
     */
    override val hmsGroundOverlayOptions: HMSGroundOverlayOptions?
        get() = throw MSUnknownServiceHostException("Marker options")
    override val location: MSLatLng?
        get() = MSLatLng.create(gmsGroundOverlayOptions.location)
    override val width: Float
        get() = gmsGroundOverlayOptions.width
    override val height: Float
        get() = gmsGroundOverlayOptions.height
    override val bounds: MSLatLngBounds?
        get() = gmsGroundOverlayOptions.bounds?.let { MSLatLngBounds.create(it) }
    override val bearing: Float
        get() = gmsGroundOverlayOptions.bearing
    override val zIndex: Float
        get() = gmsGroundOverlayOptions.zIndex
    override val image: MSBitmapDescriptor
        get() = MSBitmapDescriptor.create(gmsGroundOverlayOptions.image)
    override val visible: Boolean
        get() = gmsGroundOverlayOptions.isVisible
    override val transparency: Float
        get() = gmsGroundOverlayOptions.transparency
    override val anchorU: Float
        get() = gmsGroundOverlayOptions.anchorU
    override val anchorV: Float
        get() = gmsGroundOverlayOptions.anchorV
    override val clickable: Boolean
        get() = gmsGroundOverlayOptions.isClickable

    override fun positionFromBounds(location: MSLatLngBounds): IMSGroundOverlayOptions =
        MSGroundOverlayOptions.create(gmsGroundOverlayOptions.positionFromBounds(location.asGms))

    override fun position(latLng: MSLatLng, width: Float): IMSGroundOverlayOptions =
        MSGroundOverlayOptions.create(gmsGroundOverlayOptions.position(latLng.asGms, width))

    override fun position(latLng: MSLatLng, width: Float, height: Float): IMSGroundOverlayOptions =
        MSGroundOverlayOptions.create(gmsGroundOverlayOptions.position(latLng.asGms, width, height))

    override fun image(descriptor: MSBitmapDescriptor): IMSGroundOverlayOptions =
        MSGroundOverlayOptions.create(gmsGroundOverlayOptions.image(descriptor.gmsBitmapDescriptor!!))

    override fun bearing(bearing: Float): IMSGroundOverlayOptions =
        MSGroundOverlayOptions.create(gmsGroundOverlayOptions.bearing(bearing))

    override fun zIndex(zIndex: Float): IMSGroundOverlayOptions =
        MSGroundOverlayOptions.create(gmsGroundOverlayOptions.zIndex(zIndex))

    override fun visible(visible: Boolean): IMSGroundOverlayOptions =
        MSGroundOverlayOptions.create(gmsGroundOverlayOptions.visible(visible))

    override fun transparency(transparency: Float): IMSGroundOverlayOptions =
        MSGroundOverlayOptions.create(gmsGroundOverlayOptions.transparency(transparency))

    /**
     * Both anchor coordinates are passed through unchanged in one call, and this client does no
     * range check of its own.
     */
    override fun anchor(anchorU: Float, anchorV: Float): IMSGroundOverlayOptions =
        MSGroundOverlayOptions.create(gmsGroundOverlayOptions.anchor(anchorU, anchorV))

    override fun clickable(clickable: Boolean): IMSGroundOverlayOptions =
        MSGroundOverlayOptions.create(gmsGroundOverlayOptions.clickable(clickable))

}
