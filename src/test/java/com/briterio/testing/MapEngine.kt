package com.briterio.testing

import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.zzap
import com.google.android.gms.maps.internal.zzbz
import com.google.android.gms.maps.internal.zze
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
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

    val markers = mutableListOf<MarkerOptions>()
    val tileOverlays = mutableListOf<TileOverlayOptions>()
    var cameraTargetBounds: LatLngBounds? = null

    fun install() {
        markers.clear()
        tileOverlays.clear()
        cameraTargetBounds = null
        zzbz::class.java.getDeclaredField("zzcl").apply { isAccessible = true }.set(null, stub(zze::class.java))
    }

    private fun <T> stub(type: Class<T>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args -> answer(proxy, method, args ?: arrayOf()) })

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
        "addMarker" -> stub(method.returnType).also { markers += args[0] as MarkerOptions }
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
