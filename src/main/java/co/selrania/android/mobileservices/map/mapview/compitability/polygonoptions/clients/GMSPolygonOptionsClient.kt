/*
 * Implements IMSPolygonOptions on top of a Google Maps PolygonOptions. Getters read the wrapped
 * object and convert its LatLng values to MSLatLng. Each setter first applies the change to that
 * same object, then returns a new MSPolygonOptions built around whatever the Google call returns.
 * Google's builder methods return the instance they were called on, so the returned wrapper and
 * this client share one PolygonOptions, and later changes made through either are visible to both.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.IMSPolygonOptions
import co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.MSPolygonOptions
import com.google.android.gms.maps.model.PolygonOptions

class GMSPolygonOptionsClient(
    override val gmsPolygonOptions: PolygonOptions
) : IMSPolygonOptions {

    /**
     * This client has no Huawei counterpart, so asking for one always throws
     * MSUnknownServiceHostException.
     */
    override val hmsPolygonOptions: com.huawei.hms.maps.model.PolygonOptions
        get() = throw MSUnknownServiceHostException(MSPolygonOptions.SERVICE_NAME)

    /**
     * Builds a new converted list on every read, so edits to that list do not reach the wrapped
     * options.
     */
    override val points: List<MSLatLng?>
        get() = gmsPolygonOptions.points.map { MSLatLng.create(it) }

    override fun add(point: MSLatLng) = MSPolygonOptions.create(gmsPolygonOptions.add(point.asGms))

    /**
     * Forwards to addAll, so both overloads take the same path and return the same kind of
     * wrapper.
     */
    override fun add(vararg points: MSLatLng): IMSPolygonOptions = addAll(*points)

    override fun addAll(vararg point: MSLatLng) =
        MSPolygonOptions.create(gmsPolygonOptions.addAll(point.map { it.asGms }))

    override val holes: List<List<MSLatLng?>>
        get() = gmsPolygonOptions.holes.map { list -> list.map { MSLatLng.create(it) } }


    /**
     * Null entries in the hole are passed on as null rather than skipped, because ?. maps them to
     * null.
     */
    override fun addHole(hole: Iterable<MSLatLng?>) =
        MSPolygonOptions.create(gmsPolygonOptions.addHole(hole.map { it?.asGms }))

    override val strokeWidth
        get() = gmsPolygonOptions.strokeWidth

    override fun strokeWidth(width: Float) =
        MSPolygonOptions.create(gmsPolygonOptions.strokeWidth(width))

    override val strokeColor: Int
        get() = gmsPolygonOptions.strokeColor

    override fun strokeColor(color: Int) =
        MSPolygonOptions.create(gmsPolygonOptions.strokeColor(color))

    override val strokeJointType: Int
        get() = gmsPolygonOptions.strokeJointType

    override fun strokeJointType(jointType: Int) =
        MSPolygonOptions.create(gmsPolygonOptions.strokeJointType(jointType))

    override val zIndex: Float
        get() = gmsPolygonOptions.zIndex

    override fun zIndex(index: Float) =
        MSPolygonOptions.create(gmsPolygonOptions.zIndex(index))

    override val visible: Boolean
        get() = gmsPolygonOptions.isVisible

    override fun visible(visible: Boolean) =
        MSPolygonOptions.create(gmsPolygonOptions.visible(visible))

    override val geodesic: Boolean
        get() = gmsPolygonOptions.isGeodesic

    override fun geodesic(value: Boolean) =
        MSPolygonOptions.create(gmsPolygonOptions.geodesic(value))


    override val isClickable: Boolean
        get() = gmsPolygonOptions.isClickable

    override fun clickable(value: Boolean) =
        MSPolygonOptions.create(gmsPolygonOptions.clickable(value))
}
