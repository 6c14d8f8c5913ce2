package co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay

import co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds

import com.google.android.gms.maps.model.GroundOverlayOptions
import com.huawei.hms.maps.model.GroundOverlayOptions as HMSGroundOverlayOptions

/**
 * Platform-neutral view of ground overlay options. Each implementation is backed by a single
 * Google or Huawei options object.
 */
interface IMSGroundOverlayOptions {
    val location: MSLatLng?
    val width: Float
    val height: Float
    val bounds: MSLatLngBounds?
    val bearing: Float
    val zIndex: Float
    val image: MSBitmapDescriptor
    val visible: Boolean
    val transparency: Float
    val anchorU: Float
    val anchorV: Float
    val clickable: Boolean

    /**
     * Only the backing platform's object is available. The Google client throws
     * MSUnknownServiceHostException for the Huawei one instead of returning null.
     */
    val gmsGroundOverlayOptions: GroundOverlayOptions?
    val hmsGroundOverlayOptions: HMSGroundOverlayOptions?



    /** Sets the location for this ground overlay from the given bounds. */
    fun positionFromBounds(location: MSLatLngBounds): IMSGroundOverlayOptions
    /**
     * Sets the location for this ground overlay; the width of the bounds is determined by the given
     * width; the other dimension is such as to preserve the aspect ratio of the underlying image.
     */
    fun position(latLng: MSLatLng, width: Float): IMSGroundOverlayOptions
    /**
     * Sets the location for this ground overlay; the bounds reflect the given width and height.
     */
    fun position(latLng: MSLatLng, width: Float, height: Float): IMSGroundOverlayOptions
    /**
     * Each setter returns an options wrapper for further chaining, so keep using the returned
     * value.
     */
    fun image(descriptor: MSBitmapDescriptor): IMSGroundOverlayOptions
    fun bearing(bearing: Float): IMSGroundOverlayOptions
    fun zIndex(zIndex: Float): IMSGroundOverlayOptions
    fun visible(visible: Boolean): IMSGroundOverlayOptions
    fun transparency(transparency: Float): IMSGroundOverlayOptions
    fun anchor(anchorU: Float, anchorV: Float): IMSGroundOverlayOptions
    fun clickable(clickable: Boolean): IMSGroundOverlayOptions
}
