/*
 * Adapts one drawn Huawei polygon to IMSPolygon. MSPolygon.asMS creates it and forwards each
 * setter here. Nothing is cached, so every call changes the live polygon.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.polygon.clients

import co.selrania.android.mobileservices.map.mapview.compitability.polygon.IMSPolygon
import com.huawei.hms.maps.model.Polygon

/**
 * Changes go straight to the Huawei polygon on the map.
 */
class HMSPolygonClient(private val hmsPolygon: Polygon) : IMSPolygon {

    /**
     * The color int is passed on unchanged, as the Huawei polygon expects it.
     */
    override fun setFillColor(color: Int) {
        hmsPolygon.setFillColor(color)
    }

    override fun setZIndex(zIndex: Float) {
        hmsPolygon.setZIndex(zIndex)
    }

    /**
     * The width goes through unchanged; no range check is done here.
     */
    override fun setStrokeWidth(width: Float) {
        hmsPolygon.setStrokeWidth(width)
    }

    override fun setStrokeColor(color: Int) {
        hmsPolygon.setStrokeColor(color)
    }
}
