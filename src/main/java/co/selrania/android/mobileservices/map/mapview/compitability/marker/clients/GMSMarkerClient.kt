/*
 * Adapts a Google Maps marker to IMSMarker by reading and writing each property straight through
 * to the wrapped marker and forwarding every call, converting MSLatLng and MSBitmapDescriptor to
 * their Google forms on the way. No state is kept here, so reads reflect the live marker,
 * including changes made to it directly.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.marker.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.selrania.android.mobileservices.map.mapview.compitability.marker.MSMarker

import com.google.android.gms.maps.model.Marker

class GMSMarkerClient(override val gmsMarker: Marker) : IMSMarker {

    /**
     * Always throws, because this client holds only a Google marker. Callers must know the active
     * host before asking for the Huawei handle.
     */
    override val hmsMarker: com.huawei.hms.maps.model.Marker
        get() = throw MSUnknownServiceHostException(MSMarker.SERVICE_NAME)

    /**
     * Each read wraps the marker's current position with MSLatLng.create, so two reads give
     * separate objects. Assigning null reaches the marker as null, because the safe call skips
     * asGms.
     */
    override var position: MSLatLng?
        get() = MSLatLng.create(gmsMarker.position)
        set(value) { gmsMarker.position = value?.asGms }

    override var zIndex: Float
        get() = gmsMarker.zIndex
        set(value) { gmsMarker.zIndex = value }

    override var title: String
        get() = gmsMarker.title
        set(value) { gmsMarker.title = value }

    override var snippet: String
        get() = gmsMarker.snippet
        set(value) { gmsMarker.snippet = value }

    override var draggable: Boolean
        get() = gmsMarker.isDraggable
        set(value) { gmsMarker.isDraggable = value }

    override var visible: Boolean
        get() = gmsMarker.isVisible
        set(value) { gmsMarker.isVisible = value }

    override var flat: Boolean
        get() = gmsMarker.isFlat
        set(value) { gmsMarker.isFlat = value }

    override var rotation: Float
        get() = gmsMarker.rotation
        set(value) { gmsMarker.rotation = value }

    override var alpha: Float
        get() = gmsMarker.alpha
        set(value) { gmsMarker.alpha = value }

    override var tag: Any?
        get() = gmsMarker.tag
        set(value) { gmsMarker.tag = value }

    /**
     * The id comes from the wrapped marker, so two MSMarker wrappers around one Google marker
     * report the same id.
     */
    override fun getId(): String = gmsMarker.id

    override fun remove() = gmsMarker.remove()

    /**
     * Only the descriptor's Google form is used, so the descriptor has to carry one for this host.
     */
    override fun setIcon(descriptor: MSBitmapDescriptor) = gmsMarker.setIcon(descriptor.gmsBitmapDescriptor)

    override fun setAnchor(anchorU: Float, anchorV: Float) = gmsMarker.setAnchor(anchorU, anchorV)

    override fun setInfoWindowAnchor(anchorU: Float, anchorV: Float) = gmsMarker.setInfoWindowAnchor(anchorU, anchorV)

    override fun showInfoWindow() = gmsMarker.showInfoWindow()

    override fun hideInfoWindow() = gmsMarker.hideInfoWindow()

    override fun isInfoWindowShown(): Boolean = gmsMarker.isInfoWindowShown

}
