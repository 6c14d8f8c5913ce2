package com.briterio.testing

import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzt
import com.google.android.gms.internal.maps.zzw
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.zzar
import com.google.android.gms.maps.internal.zzap
import com.google.android.gms.maps.internal.zzbz
import com.google.android.gms.maps.internal.zze
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * The host's part of the Google map: on a phone Google Play services hands the Maps SDK its map
 * engine; the host has none, so this one stands in. It gives map views a plain view and the map
 * once asked (posted, as the services do), and keeps what the app puts on the map.
 * Call [install] before the app starts.
 */
object MapEngine {

    private val placed = mutableListOf<Pair<MarkerOptions, zzt>>()
    val markers get() = placed.map { it.first }
    val tileOverlays = mutableListOf<TileOverlayOptions>()
    val polygons = mutableListOf<PolygonOptions>()
    val groundOverlays = mutableListOf<GroundOverlayOptions>()
    var cameraTargetBounds: LatLngBounds? = null
    private var markerClick: zzar? = null

    fun install() {
        placed.clear()
        markerClick = null
        tileOverlays.clear()
        polygons.clear()
        groundOverlays.clear()
        cameraTargetBounds = null
        zzbz::class.java.getDeclaredField("zzcl").apply { isAccessible = true }.set(null, stub(zze::class.java))
    }

    /** A tap on the marker with this snippet, as the map reports it to the app's listener. */
    fun tapMarker(snippet: String) {
        markerClick!!.zza(placed.last { it.first.snippet == snippet }.second)
    }

    private fun <T> stub(type: Class<T>, own: (Method, Array<Any?>) -> Any? = { _, _ -> Unit }): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            val a = args ?: arrayOf()
            own(method, a).let { if (it == Unit) answer(proxy, method, a) else it }
        })

    private fun marker(options: MarkerOptions): zzt = stub(zzt::class.java) { method, _ ->
        when (method.name) {
            "getSnippet" -> options.snippet
            "getTitle" -> options.title
            "getPosition" -> options.position
            else -> Unit
        }
    }.also { placed += options to it }

    // the polygon keeps the options the app sets on it afterwards
    private fun polygon(options: PolygonOptions): zzw = stub(zzw::class.java) { method, args ->
        when (method.name) {
            "setFillColor" -> options.fillColor(args[0] as Int).let { null }
            "setStrokeColor" -> options.strokeColor(args[0] as Int).let { null }
            "setStrokeWidth" -> options.strokeWidth(args[0] as Float).let { null }
            else -> Unit
        }
    }.also { polygons += options }

    private fun answer(proxy: Any, method: Method, args: Array<Any?>): Any? = when (method.name) {
        "hashCode" -> System.identityHashCode(proxy)
        "equals" -> proxy === args[0]
        "toString" -> "MapEngine " + method.declaringClass.simpleName
        "getView" -> ObjectWrapper.wrap(View(RuntimeEnvironment.getApplication()))
        "getMapAsync" -> {
            val callback = args[0] as zzap
            Handler(Looper.getMainLooper()).post { callback.zza(stub(IGoogleMapDelegate::class.java)) }
            null
        }
        "addMarker" -> marker(args[0] as MarkerOptions)
        "setOnMarkerClickListener" -> { markerClick = args[0] as zzar?; null }
        "addPolygon" -> polygon(args[0] as PolygonOptions)
        "addGroundOverlay" -> stub(method.returnType).also { groundOverlays += args[0] as GroundOverlayOptions }
        "addTileOverlay" -> stub(method.returnType).also { tileOverlays += args[0] as TileOverlayOptions }
        "setLatLngBoundsForCameraTarget" -> { cameraTargetBounds = args[0] as LatLngBounds?; null }
        else -> when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            java.lang.Integer.TYPE -> 0
            java.lang.Float.TYPE -> 0f
            java.lang.Double.TYPE -> 0.0
            java.lang.Long.TYPE -> 0L
            IObjectWrapper::class.java -> ObjectWrapper.wrap(method.name)
            else -> if (method.returnType.isInterface) stub(method.returnType) else null
        }
    }
}
