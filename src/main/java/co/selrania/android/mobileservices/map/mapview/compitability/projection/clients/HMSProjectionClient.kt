/*
 * Adapts a Huawei Maps Projection to IMSProjection by converting between screen Points and
 * MSLatLng in both directions.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.projection.clients

import android.graphics.Point
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.projection.IMSProjection
import com.huawei.hms.maps.Projection

internal class HMSProjectionClient(
    private val hmsProjection: Projection,
) : IMSProjection {

    override fun fromScreenLocation(point: Point?): MSLatLng? {
        // The Huawei LatLng result is wrapped through MSLatLng.create.
        return MSLatLng.create(hmsProjection.fromScreenLocation(point))
    }

    override fun toScreenLocation(latLng: MSLatLng?): Point {
        // A null latLng reaches the Huawei call as null, because the safe call skips asHms.
        return hmsProjection.toScreenLocation(
            latLng?.asHms
        )
    }
}
