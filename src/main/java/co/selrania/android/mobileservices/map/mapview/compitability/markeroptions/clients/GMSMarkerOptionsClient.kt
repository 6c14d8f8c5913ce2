package co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.MSMarkerOptions

import com.google.android.gms.maps.model.MarkerOptions
import com.huawei.hms.maps.model.MarkerOptions as HMSMarkerOptions

/**
 * This holds no state of its own. Every getter reads gmsMarkerOptions live, and every setter
 * writes into it.
 */
class GMSMarkerOptionsClient(override val gmsMarkerOptions: MarkerOptions) : IMSMarkerOptions {

    /**
     * Not available on Google services; always throws.
     */
    override val hmsMarkerOptions: HMSMarkerOptions?
        get() = throw MSUnknownServiceHostException(MSMarkerOptions.SERVICE_NAME)

    /**
     * Returns the geographic location in the marker options.
     *
     * @return the geographic location in the marker options.
     */
    override val position: MSLatLng?
        get() = MSLatLng.create(gmsMarkerOptions.position)

    /**
     * Returns the title in the marker options.
     *
     * @return the title in the marker options.
     */
    override val title: String?
        get() = gmsMarkerOptions.title

    /**
     * Returns the snippet in the marker options.
     *
     * @return the snippet in the marker options.
     */
    override val snippet: String?
        get() = gmsMarkerOptions.snippet

    /**
     * Returns the x value of the anchor point in the marker options.
     *
     * @return the x value of the anchor point in the marker options.
     */
    override val anchorU: Float
        get() = gmsMarkerOptions.anchorU

    /**
     * Returns the y value of the anchor point in the marker options.
     *
     * @return the y value of the anchor point in the marker options.
     */
    override val anchorV: Float
        get() = gmsMarkerOptions.anchorV

    /**
     * Returns true if the marker is draggable.
     *
     * @return true if the marker is draggable.
     */
    override val draggable: Boolean
        get() = gmsMarkerOptions.isDraggable

    /**
     * Returns true if the marker is visible.
     *
     * @return true if the marker is visible.
     */
    override val visible: Boolean
        get() = gmsMarkerOptions.isVisible

    /**
     * Returns true if the marker is flat.
     *
     * @return true if the marker is flat.
     */
    override val flat: Boolean
        get() = gmsMarkerOptions.isFlat

    /**
     * Returns the marker rotation in counter-clockwise degrees around the anchor point.
     *
     * @return the marker rotation in counter-clockwise degrees around the anchor point.
     */
    override val rotation: Float
        get() = gmsMarkerOptions.rotation

    /**
     * Returns the U-coordinate of the info window anchor.
     *
     * @return the U-coordinate of the info window anchor.
     */
    override val infoWindowAnchorU: Float
        get() = gmsMarkerOptions.infoWindowAnchorU

    /**
     * Returns the V-coordinate of the info window anchor.
     *
     * @return the V-coordinate of the info window anchor.
     */
    override val infoWindowAnchorV: Float
        get() = gmsMarkerOptions.infoWindowAnchorV

    /**
     * Returns the alpha in the marker options.
     *
     * @return the alpha in the marker options.
     */
    override val alpha: Float
        get() = gmsMarkerOptions.alpha

    /**
     * Returns the bitmap descriptor in the marker options.
     *
     * @return the bitmap descriptor in the marker options.
     */
    override val icon: MSBitmapDescriptor?
        get() = MSBitmapDescriptor.create(gmsMarkerOptions.icon)

    /**
     * Returns the marker's z-index value.
     *
     * @return the marker's z-index value.
     */
    override val zIndex: Float
        get() = gmsMarkerOptions.zIndex

    /**
     * Specifies the geographic location using the MSLatLng object for a marker. This method cannot be called with a null argument.
     *
     * @param position the geographic location using the MSLatLng object for the marker.
     * @return the marker options with the specified geographic location.
     * @throws Exception If position is null.
     */
    override fun position(position: MSLatLng): IMSMarkerOptions {
        // The Google builder method changes gmsMarkerOptions in place and returns that same
        // object. The wrapper returned here and this client therefore share one MarkerOptions, and
        // a setter called through either one is seen through both.
        val markerOptions = gmsMarkerOptions.position(position.asGms)
        // Wrapping through create(gmsOptions) skips the host-mode check, so a chain started on a
        // Google client stays on the Google backend.
        return MSMarkerOptions.create(markerOptions)
    }

    /**
     * Sets the z-index of the marker. Higher values are placed above those with lower values.
     *
     * @param index the z-index value.
     * @return the marker options with the specified z-index.
     */
    override fun zIndex(index: Float): IMSMarkerOptions {
        val markerOptions = gmsMarkerOptions.zIndex(index)
        return MSMarkerOptions.create(markerOptions)
    }

    /**
     * Specifies the anchor to be at a particular point of the marker image.
     *
     * The anchor specifies the point in the icon image that is anchored to the marker's position on the map. The u and v coordinates specify the position of the anchor relative to the image, with the origin (0, 0) located at the top left corner of the image.
     *
     * @param u The U-coordinate of the anchor, as a ratio of the image width (in the range [0, 1]).
     * @param v The V-coordinate of the anchor, as a ratio of the image height (in the range [0, 1]).
     * @return the marker options with the specified anchor.
     */
    override fun anchor(u: Float, v: Float): IMSMarkerOptions {
        // Example: anchor(0.5f, 1f) pins the bottom centre of the icon to the marker position.
        val markerOptions = gmsMarkerOptions.anchor(u, v)
        return MSMarkerOptions.create(markerOptions)
    }

    /**
     * Specifies an image to use as the icon, or the default marker icon if null is passed to the method.
     *
     * @param descriptor the image to use as the icon, or the default marker icon if null is passed to the method.
     */
    override fun icon(descriptor: MSBitmapDescriptor?) {
        // Only the Google side of the descriptor is read. The icon goes into the shared
        // MarkerOptions, so wrappers returned by earlier chained setters get it too.
        gmsMarkerOptions.icon(descriptor?.gmsBitmapDescriptor)
    }

    /**
     * Sets the U and V coordinates of the info window anchor.
     *
     * The info window anchor is defined as a ratio of the image width and height, with (0,0) being the top left corner of the image, and (1,1) being the lower right corner of the image.
     *
     * @param x the U-coordinate of the info window anchor.
     * @param y the V-coordinate of the info window anchor.
     * @return the marker options with the specified info window anchor.
     */
    override fun infoWindowAnchor(x: Float, y: Float): IMSMarkerOptions {
        // Example: infoWindowAnchor(0.5f, 0f) anchors the info window at the top centre of the
        // icon.
        val markerOptions = gmsMarkerOptions.infoWindowAnchor(x, y)
        return MSMarkerOptions.create(markerOptions)
    }

    /**
     * Specifies a title in the marker options for use as an information window title.
     *
     * @param title The value used for the information window title.
     * @return the marker options with the specified title.
     */
    override fun title(title: String?): IMSMarkerOptions {
        val markerOptions = gmsMarkerOptions.title(title)
        return MSMarkerOptions.create(markerOptions)
    }

    /**
     * Specifies a snippet in the marker options for use as an information window snippet.
     *
     * @param snippet the values used for information window snippets.
     * @return the marker options with the specified snippet.
     */
    override fun snippet(snippet: String?): IMSMarkerOptions {
        val markerOptions = gmsMarkerOptions.snippet(snippet)
        return MSMarkerOptions.create(markerOptions)
    }

    /**
     * Sets whether the marker can be dragged.
     *
     * @param draggable whether the marker can be dragged.
     * @return the marker options with the set draggable indicator.
     */
    override fun draggable(draggable: Boolean): IMSMarkerOptions {
        val markerOptions = gmsMarkerOptions.draggable(draggable)
        return MSMarkerOptions.create(markerOptions)
    }

    /**
     * Sets whether the marker is visible.
     *
     * @param visible whether the marker is visible.
     * @return the marker options with the set visible indicator.
     */
    override fun visible(visible: Boolean): IMSMarkerOptions {
        val markerOptions = gmsMarkerOptions.visible(visible)
        return MSMarkerOptions.create(markerOptions)
    }

    /**
     * Sets whether the marker is flat.
     *
     * @param flat whether the marker is flat.
     * @return the marker options with the set flat indicator.
     */
    override fun flat(flat: Boolean): IMSMarkerOptions {
        val markerOptions = gmsMarkerOptions.flat(flat)
        return MSMarkerOptions.create(markerOptions)
    }

    /**
     * Sets the marker rotation in counter-clockwise degrees around the anchor point.
     *
     * @param rotation the marker rotation in counter-clockwise degrees around the anchor point.
     * @return the marker options with the specified rotation.
     */
    override fun rotation(rotation: Float): IMSMarkerOptions {
        val markerOptions = gmsMarkerOptions.rotation(rotation)
        return MSMarkerOptions.create(markerOptions)
    }

    /**
     * Sets the alpha level of the marker.
     *
     * @param alpha The alpha value of the marker, with value between 0 (invisible) and 1 (opaque).
     * @return the marker options with the specified alpha value.
     */
    override fun alpha(alpha: Float): IMSMarkerOptions {
        // Example: within the documented range, 0.5f draws the marker half transparent.
        val markerOptions = gmsMarkerOptions.alpha(alpha)
        return MSMarkerOptions.create(markerOptions)
    }

}
