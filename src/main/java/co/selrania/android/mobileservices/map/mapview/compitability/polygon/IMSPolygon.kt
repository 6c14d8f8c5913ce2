package co.selrania.android.mobileservices.map.mapview.compitability.polygon

/**
 * A polygon already added to a map; changes apply to the drawn polygon at once.
 */
interface IMSPolygon {
    fun setFillColor(color: Int)

    fun setZIndex(zIndex: Float)

    fun setStrokeWidth(width: Float)

    fun setStrokeColor(color: Int)
}
