/*
 * Declares one polyline-options interface that both Google and Huawei map hosts can implement.
 * Each property reads a setting, and the method of the same name sets it and returns
 * IMSPolylineOptions, so calls can be chained. add and addAll append points, and both accept
 * varargs. Both native option types are exposed as properties, so the result can be handed to
 * either SDK.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.polyline

import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng

import com.google.android.gms.maps.model.PolylineOptions
import com.huawei.hms.maps.model.PolylineOptions as HmsPolylineOptions

interface IMSPolylineOptions {
    val gmsPolylineOptions: PolylineOptions
    val hmsPolylineOptions: HmsPolylineOptions
    
    val points: List<MSLatLng?>
    
    fun add(point: MSLatLng): IMSPolylineOptions
    
    fun add(vararg points: MSLatLng): IMSPolylineOptions
    
    fun addAll(vararg point: MSLatLng): IMSPolylineOptions
    
    val width: Float
    
    fun width(width: Float): IMSPolylineOptions
    
    val color: Int
    
    fun color(value: Int): IMSPolylineOptions
    
    val jointType: Int
    
    fun jointType(value: Int): IMSPolylineOptions
    
    val zIndex: Float
    
    fun zIndex(value: Float): IMSPolylineOptions
    
    val isVisible: Boolean
    
    fun visible(value: Boolean): IMSPolylineOptions
    
    val geodesic: Boolean
    
    fun geodesic(value: Boolean): IMSPolylineOptions
    
    val isClickable: Boolean
    
    fun clickable(value: Boolean): IMSPolylineOptions
}
