package co.selrania.android.mobileservices.map.mapview.compitability.projection

import android.graphics.Point
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng

/**
 * Converts between screen pixels and map coordinates of one platform map.
 */
interface IMSProjection {
    fun fromScreenLocation(point: Point?): MSLatLng?

    fun toScreenLocation(latLng: MSLatLng?): Point
}
