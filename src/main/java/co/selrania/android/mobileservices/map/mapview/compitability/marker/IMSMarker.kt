/*
 * Declares one marker API that hides whether the marker lives on a Google or a Huawei map. Each
 * shown implementation wraps a single vendor marker and forwards every property and call to it.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.marker

import co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng

import com.google.android.gms.maps.model.Marker

interface IMSMarker {
    /**
     * These are the raw vendor handles. The shown clients throw when asked for the handle of the
     * vendor they do not wrap.
     */
    val gmsMarker: Marker
    val hmsMarker: com.huawei.hms.maps.model.Marker

    var position: MSLatLng?
    var zIndex: Float
    var title: String
    var snippet: String
    var draggable: Boolean
    var visible: Boolean
    var flat: Boolean
    var rotation: Float
    var alpha: Float
    var tag: Any?

    fun getId(): String

    fun remove()
    fun setIcon(descriptor: MSBitmapDescriptor)
    fun setAnchor(anchorU: Float, anchorV: Float)
    fun setInfoWindowAnchor(anchorU: Float, anchorV: Float)
    fun showInfoWindow()
    fun hideInfoWindow()
    fun isInfoWindowShown(): Boolean
}
