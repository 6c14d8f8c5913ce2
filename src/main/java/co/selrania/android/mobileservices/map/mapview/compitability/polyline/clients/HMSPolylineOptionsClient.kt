package co.selrania.android.mobileservices.map.mapview.compitability.polyline.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.polyline.IMSPolylineOptions
import co.selrania.android.mobileservices.map.mapview.compitability.polyline.MSPolylineOptions
import com.huawei.hms.maps.model.PolylineOptions

internal class HMSPolylineOptionsClient internal constructor(
    override val hmsPolylineOptions: PolylineOptions
) : IMSPolylineOptions {
    /**
     * Every read throws, because this client holds only Huawei options; provider-specific code
     * must use hmsPolylineOptions instead.
     */
    override val gmsPolylineOptions: com.google.android.gms.maps.model.PolylineOptions
        get() = throw MSUnknownServiceHostException("Polyline Options")

    /**
     * Converts each stored Huawei LatLng with MSLatLng.create into a new list on every read.
     */
    override val points: List<MSLatLng?>
        get() = hmsPolylineOptions.points.map { MSLatLng.create(it) }

    /**
     * Converts the point with asHms first; the returned wrapper is built from whatever the Huawei
     * add call returns.
     */
    override fun add(point: MSLatLng): IMSPolylineOptions = MSPolylineOptions.create(hmsPolylineOptions.add(point.asHms))

    /**
     * Forwards to addAll so single and bulk adds share one conversion; passing no points still
     * returns a wrapper.
     */
    override fun add(vararg points: MSLatLng): IMSPolylineOptions = addAll(*points)

    /**
     * Converts every point to a Huawei LatLng before the bulk add, keeping the order in which the
     * points were given.
     */
    override fun addAll(vararg point: MSLatLng): IMSPolylineOptions =
        MSPolylineOptions.create(hmsPolylineOptions.addAll(point.map { it.asHms }))

    override val isClickable: Boolean
        get() = hmsPolylineOptions.isClickable

    override fun clickable(value: Boolean): IMSPolylineOptions = MSPolylineOptions.create(hmsPolylineOptions.clickable(value))

    override val width: Float
        get() = hmsPolylineOptions.width

    override fun width(width: Float): IMSPolylineOptions =
        MSPolylineOptions.create(hmsPolylineOptions.width(width))

    override val color: Int
        get() = hmsPolylineOptions.color

    override fun color(value: Int): IMSPolylineOptions = MSPolylineOptions.create(hmsPolylineOptions.color(value))

    override val isVisible: Boolean
        get() = hmsPolylineOptions.isVisible

    override fun visible(value: Boolean): IMSPolylineOptions = MSPolylineOptions.create(hmsPolylineOptions.visible(value))

    override val geodesic: Boolean
        get() = hmsPolylineOptions.isGeodesic

    override fun geodesic(value: Boolean): IMSPolylineOptions = MSPolylineOptions.create(hmsPolylineOptions.geodesic(value))

    override val jointType: Int
        get() = hmsPolylineOptions.jointType

    override fun jointType(value: Int): IMSPolylineOptions =
        MSPolylineOptions.create(hmsPolylineOptions.jointType(value))

    override val zIndex: Float
        get() = hmsPolylineOptions.zIndex

    override fun zIndex(value: Float): IMSPolylineOptions = MSPolylineOptions.create(hmsPolylineOptions.zIndex(value))
}
