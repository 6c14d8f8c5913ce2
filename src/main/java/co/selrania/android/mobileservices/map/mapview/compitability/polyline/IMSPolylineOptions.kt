package co.selrania.android.mobileservices.map.mapview.compitability.polyline

import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng

import com.google.android.gms.maps.model.PolylineOptions
import com.huawei.hms.maps.model.PolylineOptions as HmsPolylineOptions

/**
 * Each setter returns IMSPolylineOptions so calls can be chained across both services.
 */
interface IMSPolylineOptions {
    val gmsPolylineOptions: PolylineOptions
    val hmsPolylineOptions: HmsPolylineOptions
    
    fun getPoints(): List<MSLatLng>
    
    /**
     * With a single argument, Kotlin picks this overload over the vararg one.
     */
    fun add(point: MSLatLng): IMSPolylineOptions
    
    fun add(vararg points: MSLatLng): IMSPolylineOptions
    
    /**
     * Has the same signature shape as add(vararg), so both accept any number of points.
     */
    fun addAll(vararg point: MSLatLng): IMSPolylineOptions
    
    fun getWidth(): Float
    
    fun width(width: Float): IMSPolylineOptions
    
    fun getColor(): Int
    
    fun color(value: Int): IMSPolylineOptions
    
    fun getJointType(): Int
    
    fun jointType(value: Int): IMSPolylineOptions
    
    fun getZIndex(): Float
    
    fun zIndex(value: Float): IMSPolylineOptions
    
    fun isVisible(): Boolean
    
    fun visible(value: Boolean): IMSPolylineOptions
    
    fun getGeodesic(): Boolean
    
    fun geodesic(value: Boolean): IMSPolylineOptions
    
    fun isClickable(): Boolean
    
    fun clickable(value: Boolean): IMSPolylineOptions
}
