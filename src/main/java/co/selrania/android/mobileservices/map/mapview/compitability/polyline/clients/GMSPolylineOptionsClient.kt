/*
 * Adapts a Google Maps PolylineOptions to the shared IMSPolylineOptions interface. Every property
 * reads straight from the wrapped options. Every setter calls the matching Google builder method
 * and passes its result to MSPolylineOptions.create, so setters can be chained. Only the Google
 * side exists, so asking for the Huawei side fails.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.polyline.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.polyline.IMSPolylineOptions
import co.selrania.android.mobileservices.map.mapview.compitability.polyline.MSPolylineOptions
import com.google.android.gms.maps.model.PolylineOptions

internal class GMSPolylineOptionsClient internal constructor(
    override val gmsPolylineOptions: PolylineOptions
) : IMSPolylineOptions {
    /**
     * Every read throws, because this client holds no Huawei options; code that picks the provider
     * must read gmsPolylineOptions instead.
     */
    override val hmsPolylineOptions: com.huawei.hms.maps.model.PolylineOptions
        get() = throw MSUnknownServiceHostException("Polyline Options")

    /**
     * Builds a new list on each read by converting every stored Google LatLng through
     * MSLatLng.create, so edits to that list do not reach the options.
     */
    override val points: List<MSLatLng?>
        get() = gmsPolylineOptions.points.map { MSLatLng.create(it) }

    override fun add(point: MSLatLng): IMSPolylineOptions = MSPolylineOptions.create(gmsPolylineOptions.add(point.asGms))

    /**
     * Spreads the vararg into addAll so both overloads share one conversion path; an empty call
     * adds nothing but still returns a wrapper.
     */
    override fun add(vararg points: MSLatLng): IMSPolylineOptions = addAll(*points)

    override fun addAll(vararg point: MSLatLng): IMSPolylineOptions =
        MSPolylineOptions.create(gmsPolylineOptions.addAll(point.map { it.asGms }))

    override val isClickable: Boolean
        get() = gmsPolylineOptions.isClickable

    /**
     * Google's PolylineOptions setters change the wrapped object and return it, so the new wrapper
     * and this one share the same options.
     */
    override fun clickable(value: Boolean): IMSPolylineOptions = MSPolylineOptions.create(gmsPolylineOptions.clickable(value))

    override val width: Float
        get() = gmsPolylineOptions.width

    override fun width(width: Float): IMSPolylineOptions =
        MSPolylineOptions.create(gmsPolylineOptions.width(width))

    override val color: Int
        get() = gmsPolylineOptions.color

    override fun color(value: Int): IMSPolylineOptions = MSPolylineOptions.create(gmsPolylineOptions.color(value))

    override val isVisible: Boolean
        get() = gmsPolylineOptions.isVisible

    override fun visible(value: Boolean): IMSPolylineOptions = MSPolylineOptions.create(gmsPolylineOptions.visible(value))

    override val geodesic: Boolean
        get() = gmsPolylineOptions.isGeodesic

    override fun geodesic(value: Boolean): IMSPolylineOptions = MSPolylineOptions.create(gmsPolylineOptions.geodesic(value))

    override val jointType: Int
        get() = gmsPolylineOptions.jointType

    override fun jointType(value: Int): IMSPolylineOptions =
        MSPolylineOptions.create(gmsPolylineOptions.jointType(value))

    override val zIndex: Float
        get() = gmsPolylineOptions.zIndex

    override fun zIndex(value: Float): IMSPolylineOptions = MSPolylineOptions.create(gmsPolylineOptions.zIndex(value))
}
