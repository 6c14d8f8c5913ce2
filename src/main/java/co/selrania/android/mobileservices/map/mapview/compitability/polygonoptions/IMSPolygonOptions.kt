/*
 * Declares a backend-neutral description of a map polygon. Read-only properties report the
 * outline, holes and styling, and each matching setter returns an IMSPolygonOptions so calls can
 * be chained. Both native SDK option objects are exposed so callers can reach the underlying type.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions

import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import com.google.android.gms.maps.model.PolygonOptions

interface IMSPolygonOptions {

    val gmsPolygonOptions: PolygonOptions
    /**
     * The Google-backed client throws MSUnknownServiceHostException here, so read only the
     * property that matches the active backend.
     */
    val hmsPolygonOptions: com.huawei.hms.maps.model.PolygonOptions

    val points: List<MSLatLng?>
    fun add(point: MSLatLng): IMSPolygonOptions
    fun add(vararg points: MSLatLng): IMSPolygonOptions
    fun addAll(vararg point: MSLatLng): IMSPolygonOptions
    val holes: List<List<MSLatLng?>>
    fun addHole(hole: Iterable<MSLatLng?>): IMSPolygonOptions
    val strokeWidth: Float
    fun strokeWidth(width: Float): IMSPolygonOptions
    val strokeColor: Int
    fun strokeColor(color: Int): IMSPolygonOptions
    val strokeJointType: Int
    fun strokeJointType(jointType: Int): IMSPolygonOptions
    val zIndex: Float
    fun zIndex(index: Float): IMSPolygonOptions
    val visible: Boolean
    fun visible(visible: Boolean): IMSPolygonOptions
    val geodesic: Boolean
    fun geodesic(value: Boolean): IMSPolygonOptions
    val isClickable: Boolean
    fun clickable(value: Boolean): IMSPolygonOptions
}
