/*
 * Wraps a Huawei HMS PolygonOptions behind IMSPolygonOptions, so callers can build polygons
 * without depending on one map SDK. Each getter reads straight from the wrapped HMS object and
 * converts HMS points and holes to MSLatLng through MSLatLng.create. Each setter calls the
 * matching HMS builder method with the value converted through asHms, then passes the HMS options
 * it returns to MSPolygonOptions.create, so chained calls keep returning IMSPolygonOptions. The
 * Google form cannot be produced here and always throws.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.IMSPolygonOptions
import co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.MSPolygonOptions
import com.huawei.hms.maps.model.PolygonOptions

class HMSPolygonOptionsClient(override val hmsPolygonOptions: PolygonOptions) : IMSPolygonOptions {
    /**
     * Reading this always throws MSUnknownServiceHostException, because this client holds only HMS
     * options; code that may run on this client must not ask for the Google form.
     */
    override val gmsPolygonOptions: com.google.android.gms.maps.model.PolygonOptions
        get() = throw MSUnknownServiceHostException("Polygon Options")

    /**
     * Each read maps the HMS points into a new list, so a list already read does not show points
     * added later.
     */
    override val points: List<MSLatLng?> get()
        = hmsPolygonOptions.points.map(MSLatLng.Companion::create)

    override fun add(point: MSLatLng): IMSPolygonOptions
        = MSPolygonOptions.create(hmsPolygonOptions.add(point.asHms))

    /**
     * Forwards to addAll, which keeps the points in the order given.
     */
    override fun add(vararg points: MSLatLng): IMSPolygonOptions
        = addAll(*points)

    override fun addAll(vararg point: MSLatLng): IMSPolygonOptions
        = MSPolygonOptions.create(hmsPolygonOptions.addAll(point.map { it.asHms }))

    /**
     * Each hole is mapped on its own, keeping both the order of the holes and the order of points
     * within each hole.
     */
    override val holes: List<List<MSLatLng?>> get()
        = hmsPolygonOptions.holes.map { list -> list.map(MSLatLng.Companion::create) }

    /**
     * Null entries are passed on as null, because asHms is only called on non-null points; what a
     * null point then does is up to the HMS library.
     */
    override fun addHole(hole: Iterable<MSLatLng?>): IMSPolygonOptions
        = MSPolygonOptions.create(hmsPolygonOptions.addHole(hole.map { it?.asHms }))

    override val strokeWidth: Float get()
        = hmsPolygonOptions.strokeWidth

    override fun strokeWidth(width: Float): IMSPolygonOptions
        = MSPolygonOptions.create(hmsPolygonOptions.strokeWidth(width))

    override val strokeColor: Int get()
        = hmsPolygonOptions.strokeColor

    override fun strokeColor(color: Int): IMSPolygonOptions
        = MSPolygonOptions.create(hmsPolygonOptions.strokeColor(color))

    override val strokeJointType: Int get()
        = hmsPolygonOptions.strokeJointType

    override fun strokeJointType(jointType: Int): IMSPolygonOptions
        = MSPolygonOptions.create(hmsPolygonOptions.strokeJointType(jointType))

    override val zIndex: Float get()
        = hmsPolygonOptions.zIndex

    override fun zIndex(index: Float): IMSPolygonOptions
        = MSPolygonOptions.create(hmsPolygonOptions.zIndex(index))

    override val visible: Boolean get()
        = hmsPolygonOptions.isVisible

    override fun visible(visible: Boolean): IMSPolygonOptions
        = MSPolygonOptions.create(hmsPolygonOptions.visible(visible))

    override val geodesic: Boolean get()
        = hmsPolygonOptions.isGeodesic

    override fun geodesic(value: Boolean): IMSPolygonOptions
        = MSPolygonOptions.create(hmsPolygonOptions.geodesic(value))

    override val isClickable: Boolean get()
        = hmsPolygonOptions.isClickable

    override fun clickable(value: Boolean): IMSPolygonOptions
        = MSPolygonOptions.create(hmsPolygonOptions.clickable(value))
}
