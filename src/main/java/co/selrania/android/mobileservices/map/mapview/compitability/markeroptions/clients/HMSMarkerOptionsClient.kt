/*
 * Adapts a Huawei HMS MarkerOptions to IMSMarkerOptions, so shared map code can read and set
 * marker options without knowing the host. Getters read straight from the wrapped HMS object, and
 * position and icon are converted into MS wrapper types. Setters pass the value to the HMS
 * builder, then wrap what it returns through MSMarkerOptions.create. Asking for the Google form
 * throws, because this client holds only the HMS one.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.MSMarkerOptions

import com.huawei.hms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.MarkerOptions as GMSMarkerOptions

class HMSMarkerOptionsClient(override val hmsMarkerOptions: MarkerOptions) : IMSMarkerOptions {

    /**
     * Any caller that asks an HMS-backed client for the Google object gets
     * MSUnknownServiceHostException instead of a value. Host-specific code must therefore know
     * which side it is on before reading this.
     */
    override val gmsMarkerOptions: GMSMarkerOptions
        get() = throw MSUnknownServiceHostException("Marker options")

    /**
     * Built fresh from the HMS position on every read, so changes made through the setters show up
     * on the next read rather than being cached here.
     */
    override val position: MSLatLng?
        get() = MSLatLng.create(hmsMarkerOptions.position)
    override val title: String?
        get() = hmsMarkerOptions.title
    override val snippet: String?
        get() = hmsMarkerOptions.snippet
    override val anchorU: Float
        get() = hmsMarkerOptions.anchorU
    override val anchorV: Float
        get() = hmsMarkerOptions.anchorV
    override val draggable: Boolean
        get() = hmsMarkerOptions.isDraggable
    override val visible: Boolean
        get() = hmsMarkerOptions.isVisible
    override val flat: Boolean
        get() = hmsMarkerOptions.isFlat
    override val rotation: Float
        get() = hmsMarkerOptions.rotation
    override val infoWindowAnchorU: Float
        get() = hmsMarkerOptions.infoWindowAnchorU
    override val infoWindowAnchorV: Float
        get() = hmsMarkerOptions.infoWindowAnchorV
    override val alpha: Float
        get() = hmsMarkerOptions.alpha
    /**
     * Each read wraps the current HMS icon in a new MSBitmapDescriptor.
     */
    override val icon: MSBitmapDescriptor
        get() = MSBitmapDescriptor.create(hmsMarkerOptions.icon)
    override val zIndex: Float
        get() = hmsMarkerOptions.zIndex

    /**
     * Converts the MS coordinate with asHms before handing it to HMS. Every chaining setter below
     * follows this same forward-then-wrap pattern.
     */
    override fun position(position: MSLatLng): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.position(position.asHms))
    }

    override fun zIndex(index: Float): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.zIndex(index))
    }

    override fun anchor(u: Float, v: Float): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.anchor(u, v))
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot sit in a call chain. A null
     * descriptor passes null through to HMS.
     */
    override fun icon(descriptor: MSBitmapDescriptor?) {
        hmsMarkerOptions.icon(descriptor?.hmsBitmapDescriptor ?: null)
    }

    override fun infoWindowAnchor(x: Float, y: Float): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.infoWindowAnchor(x, y))
    }

    override fun title(title: String?): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.title(title))
    }

    override fun snippet(snippet: String?): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.snippet(snippet))
    }

    override fun draggable(draggable: Boolean): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.draggable(draggable))
    }

    override fun visible(visible: Boolean): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.visible(visible))
    }

    override fun flat(flat: Boolean): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.flat(flat))
    }

    override fun rotation(rotation: Float): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.rotation(rotation))
    }

    override fun alpha(alpha: Float): IMSMarkerOptions {
        return MSMarkerOptions.create(hmsMarkerOptions.alpha(alpha))
    }
}
