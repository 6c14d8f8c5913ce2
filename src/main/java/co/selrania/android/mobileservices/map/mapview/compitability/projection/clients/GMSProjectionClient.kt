/*
 * Adapts a Google Maps Projection to IMSProjection by converting between screen Points and
 * MSLatLng in both directions.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.projection.clients

import android.graphics.Point
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.projection.IMSProjection
import com.google.android.gms.maps.Projection

internal class GMSProjectionClient(
    private val gmsProjection: Projection,
) : IMSProjection {

    override fun fromScreenLocation(point: Point?): MSLatLng? {
        // The Google LatLng result is wrapped through MSLatLng.create.
        return MSLatLng.create(gmsProjection.fromScreenLocation(point))
    }

    override fun toScreenLocation(latLng: MSLatLng?): Point {
        // A null latLng reaches the Google call as null, because the safe call skips asGms.
        return gmsProjection.toScreenLocation(
            latLng?.asGms
        )
    }
}
