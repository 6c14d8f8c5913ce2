/*
 * Declares one marker-options contract that can be backed by either Google or Huawei map markers.
 * Read-only properties report the current settings. Most setters return an IMSMarkerOptions so
 * calls can be chained, but icon returns nothing, so it cannot sit in the middle of a chain.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.markeroptions

import co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng

import com.google.android.gms.maps.model.MarkerOptions
import com.huawei.hms.maps.model.MarkerOptions as HMSMarkerOptions

interface IMSMarkerOptions {

    /**
     * These expose the wrapped platform object. The Google client throws from hmsMarkerOptions
     * instead of returning null.
     */
    val gmsMarkerOptions: MarkerOptions?
    val hmsMarkerOptions: HMSMarkerOptions?

    val title: String?
    val snippet: String?
    val position: MSLatLng?
    val anchorU: Float
    val anchorV: Float
    val draggable: Boolean
    val visible: Boolean
    val flat: Boolean
    val infoWindowAnchorU: Float
    val infoWindowAnchorV: Float
    val rotation: Float
    val zIndex: Float
    val alpha: Float
    val icon: MSBitmapDescriptor?

    fun position(position: MSLatLng): IMSMarkerOptions
    fun zIndex(index: Float): IMSMarkerOptions
    fun anchor(u: Float, v: Float): IMSMarkerOptions
    fun icon(descriptor: MSBitmapDescriptor?)
    fun infoWindowAnchor(x: Float, y: Float): IMSMarkerOptions
    fun title(title: String?): IMSMarkerOptions
    fun snippet(snippet: String?): IMSMarkerOptions
    fun draggable(draggable: Boolean): IMSMarkerOptions
    fun visible(visible: Boolean): IMSMarkerOptions
    fun flat(flat: Boolean): IMSMarkerOptions
    fun rotation(rotation: Float): IMSMarkerOptions
    fun alpha(alpha: Float): IMSMarkerOptions
}
