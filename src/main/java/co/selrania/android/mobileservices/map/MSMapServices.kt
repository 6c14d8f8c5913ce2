package co.selrania.android.mobileservices.map

import android.content.Context
import android.location.Location
import android.util.AttributeSet

import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.view.MSMapView
import co.selrania.android.mobileservices.map.mapview.viewhelper.IMSMapViewHelper
import co.selrania.android.mobileservices.map.mapview.viewhelper.MSMapViewHelper

/**
 * Object for managing MSMapView
 */
object MSMapServices {

    /** Service name for MapServices */
    const val SERVICE_NAME: String = "Map Services"

    /**
     * Creates a new [IMSMapViewHelper] instance.
     *
     * @param context Context
     * @param attrs Attribute sets from XML
     * @param defStyleAttr Style attributes. Default is 0
     * @param mapViewMode Initial properties for map view. Default is [MSMapView.MSMapViewMode.DEFAULT_MODE]
     * @return A new MapViewHelper instance
     */
    @JvmStatic
    @JvmOverloads
    fun getMapViewHelper(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        mapViewMode: MSMapView.MSMapViewMode = MSMapView.MSMapViewMode.DEFAULT_MODE
    ): IMSMapViewHelper = MSMapViewHelper.create(context, attrs, defStyleAttr, mapViewMode)

    /**
     * Returns the distance between given LatLng in meters.
     *
     * @param points All LatLng points by order. For example MSLatLng(90,60) MSLatLng(60,90) [points] : ([90,60],[60,90])
     * @return A distance between given points
     */
    @JvmStatic
    fun distanceBetween(vararg points: MSLatLng): Float {
        // Starts at zero, so a call with no points or a single point returns 0.
        var distance = 0.0F
        // Sums consecutive legs: for A, B, C the result is |AB| + |BC|, a path length rather than
        // the straight distance from A to C.
        points.forEachIndexed { index, point ->
            if (index != points.lastIndex) {
                val startPoint = Location("")
                startPoint.latitude = point.latitude
                startPoint.longitude = point.longitude

                val endPoint = Location("")
                endPoint.latitude = points[index + 1].latitude
                endPoint.longitude = points[index + 1].longitude

                // distanceTo returns meters as a Float, so the total is in meters.
                distance += startPoint.distanceTo(endPoint)
            }
        }
        return distance
    }
}
