/*
 * Adapts a Huawei HMS MapView to the shared helper interface, mirroring the Google client.
 * Lifecycle calls such as onCreate, onResume and onDestroy forward one-to-one to the wrapped view.
 * Their order therefore remains the host's responsibility. In FRAGMENT mode, onCreateViewRoot
 * itself creates and resumes the view and then initializes the HMS maps SDK. getMapAsync hands
 * callers an HMSMap wrapper rather than the raw Huawei map.
 */
package co.selrania.android.mobileservices.map.mapview.viewhelper.clients

import android.os.Bundle
import android.view.View
import co.selrania.android.mobileservices.map.mapview.compitability.map.MSMap
import co.selrania.android.mobileservices.map.mapview.view.MSMapView
import co.selrania.android.mobileservices.map.mapview.viewhelper.IMSMapViewHelper
import com.huawei.hms.maps.MapView
import com.huawei.hms.maps.MapsInitializer
import com.huawei.hms.maps.OnMapReadyCallback

internal class HMSMapViewHelper(private val hmsMapView: MapView, private val mapViewMode: MSMapView.MSMapViewMode = MSMapView.MSMapViewMode.DEFAULT_MODE) : IMSMapViewHelper {

    /**
     * Returns the topmost view of the current hierarchy, which is the MapView itself until it is
     * attached to a parent.
     */
    override fun getView(): View
            = hmsMapView.rootView

    /**
     * The callback fires asynchronously when the Huawei map is ready, and a fresh HMSMap is built
     * on each call.
     */
    override fun getMapAsync(onResult: MSMap.OnMapReadyCallback) {
        // Wraps the Huawei map into the common map type before handing it on
        hmsMapView.getMapAsync(OnMapReadyCallback { huaweiMap ->
            onResult.onMapReady(HMSMap(huaweiMap))
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        hmsMapView.onSaveInstanceState(outState)
    }

    override fun onCreate(bundle: Bundle?) {
        hmsMapView.onCreate(bundle)
    }

    override fun onEnterAmbient(bundle: Bundle) {
        hmsMapView.onEnterAmbient(bundle)
    }

    override fun onExitAmbient() {
        hmsMapView.onExitAmbient()
    }

    override fun onStart() {
        hmsMapView.onStart()
    }

    override fun onLowMemory() {
        hmsMapView.onLowMemory()
    }

    override fun onPause() {
        hmsMapView.onPause()
    }

    override fun onResume() {
        hmsMapView.onResume()
    }

    override fun onStop() {
        hmsMapView.onStop()
    }

    override fun onDestroy() {
        hmsMapView.onDestroy()
    }

    override fun onCreateViewRoot(savedInstanceState: Bundle?) {
        // Outside FRAGMENT mode nothing happens here, so the host must drive onCreate and
        // onResume.
        if (mapViewMode == MSMapView.MSMapViewMode.FRAGMENT) {
            // The saved state is passed on to onCreate, and the view is then resumed without an
            // onStart call.
            onCreate(savedInstanceState)
            onResume()

            /**
             *  Initialise the MapsInitializer
             */
            try {
                // Initialization uses the application context, and it runs after the view has
                // already been created and resumed.
                MapsInitializer.initialize(hmsMapView.context.applicationContext)
            } catch (e: Exception) {
                // Any exception is printed and swallowed, so a failed initialization does not stop
                // this method.
                e.printStackTrace()
            }
        }
    }
}
