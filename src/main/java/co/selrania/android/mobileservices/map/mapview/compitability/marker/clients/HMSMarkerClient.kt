/*
 * Mirrors the Google client for a Huawei Maps marker: every IMSMarker property and call goes
 * straight to the wrapped Huawei marker, with MSLatLng and MSBitmapDescriptor turned into their
 * Huawei forms. Nothing is cached, so reads show the marker's current state even after outside
 * changes.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.marker.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.selrania.android.mobileservices.map.mapview.compitability.marker.MSMarker

import com.huawei.hms.maps.model.Marker

class HMSMarkerClient (override val hmsMarker: Marker) : IMSMarker {

    /**
     * Always throws, because only a Huawei marker is held here. Code that may run on either host
     * should reach the vendor marker through the matching property.
     */
    override val gmsMarker: com.google.android.gms.maps.model.Marker
        get() = throw MSUnknownServiceHostException(MSMarker.SERVICE_NAME)

    /**
     * Each read builds a fresh MSLatLng from the marker's position. A null assignment is passed on
     * as null, since the safe call never reaches asHms.
     */
    override var position: MSLatLng?
        get() = MSLatLng.create(hmsMarker.position)
        set(value) { hmsMarker.position = value?.asHms }

    override var zIndex: Float
        get() = hmsMarker.zIndex
        set(value) { hmsMarker.zIndex = value }

    override var title: String
        get() = hmsMarker.title
        set(value) { hmsMarker.title = value }

    override var snippet: String
        get() = hmsMarker.snippet
        set(value) { hmsMarker.snippet = value }

    override var draggable: Boolean
        get() = hmsMarker.isDraggable
        set(value) { hmsMarker.isDraggable = value }

    override var visible: Boolean
        get() = hmsMarker.isVisible
        set(value) { hmsMarker.isVisible = value }

    override var flat: Boolean
        get() = hmsMarker.isFlat
        set(value) { hmsMarker.isFlat = value }

    override var rotation: Float
        get() = hmsMarker.rotation
        set(value) { hmsMarker.rotation = value }

    override var alpha: Float
        get() = hmsMarker.alpha
        set(value) { hmsMarker.alpha = value }

    override var tag: Any?
        get() = hmsMarker.tag
        set(value) { hmsMarker.tag = value }

    /**
     * The id is read from the Huawei marker itself, so separate wrappers of the same marker share
     * it.
     */
    override fun getId(): String = hmsMarker.id

    override fun remove() = hmsMarker.remove()

    /**
     * Only the descriptor's Huawei form is read, so it must hold one when this client is in use.
     */
    override fun setIcon(descriptor: MSBitmapDescriptor) = hmsMarker.setIcon(descriptor.hmsBitmapDescriptor)

    override fun setAnchor(anchorU: Float, anchorV: Float) = hmsMarker.setAnchor(anchorU, anchorV)

    override fun setInfoWindowAnchor(anchorU: Float, anchorV: Float) = hmsMarker.setInfoWindowAnchor(anchorU, anchorV)

    override fun showInfoWindow() = hmsMarker.showInfoWindow()

    override fun hideInfoWindow() = hmsMarker.hideInfoWindow()

    override fun isInfoWindowShown(): Boolean = hmsMarker.isInfoWindowShown

}
