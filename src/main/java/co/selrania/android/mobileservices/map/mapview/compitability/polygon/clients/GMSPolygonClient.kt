/*
 * Adapts one drawn Google polygon to IMSPolygon. MSPolygon.asMS creates it and forwards each
 * setter here. No state is kept, so every call changes the live polygon.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.polygon.clients

import co.selrania.android.mobileservices.map.mapview.compitability.polygon.IMSPolygon
import com.google.android.gms.maps.model.Polygon

/**
 * Changes go straight to the Google polygon on the map.
 */
class GMSPolygonClient(private val gmsPolygon: Polygon) : IMSPolygon {

    /**
     * The color int is passed on unchanged, as the Google polygon expects it.
     */
    override fun setFillColor(color: Int) {
        gmsPolygon.setFillColor(color)
    }

    override fun setZIndex(zIndex: Float) {
        gmsPolygon.setZIndex(zIndex)
    }

    /**
     * The width goes through unchanged; no range check is done here.
     */
    override fun setStrokeWidth(width: Float) {
        gmsPolygon.setStrokeWidth(width)
    }

    override fun setStrokeColor(color: Int) {
        gmsPolygon.setStrokeColor(color)
    }
}
