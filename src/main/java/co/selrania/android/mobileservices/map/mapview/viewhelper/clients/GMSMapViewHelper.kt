/*
 * Adapts a Google Play services MapView to the shared helper interface. Each lifecycle method
 * passes straight through to the same method on the wrapped view. The host therefore has to call
 * them in the usual activity or fragment order. onCreateViewRoot runs create and resume itself,
 * but only in FRAGMENT mode. getMapAsync converts the delivered GoogleMap into a GMSMap.
 */
package co.selrania.android.mobileservices.map.mapview.viewhelper.clients

import android.os.Bundle
import android.view.View
import co.selrania.android.mobileservices.map.mapview.compitability.map.MSMap
import co.selrania.android.mobileservices.map.mapview.view.MSMapView
import co.selrania.android.mobileservices.map.mapview.viewhelper.IMSMapViewHelper
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback

internal class GMSMapViewHelper(private val gmsMapView: MapView, private val mapViewMode: MSMapView.MSMapViewMode = MSMapView.MSMapViewMode.DEFAULT_MODE) : IMSMapViewHelper {

    /**
     * rootView is the top of the hierarchy the MapView is attached to, or the MapView itself
     * before it is attached.
     */
    override fun getView(): View
            = gmsMapView.rootView

    override fun onCreate(bundle: Bundle?) {
        gmsMapView.onCreate(bundle)
    }

    override fun onStart() {
        gmsMapView.onStart()
    }

    override fun onResume() {
        gmsMapView.onResume()
    }

    override fun onPause() {
        gmsMapView.onPause()
    }

    override fun onStop() {
        gmsMapView.onStop()
    }

    override fun onDestroy() {
        gmsMapView.onDestroy()
    }

    override fun onLowMemory() {
        gmsMapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        gmsMapView.onSaveInstanceState(outState)
    }

    override fun onEnterAmbient(bundle: Bundle) {
        gmsMapView.onEnterAmbient(bundle)
    }

    override fun onExitAmbient() {
        gmsMapView.onExitAmbient()
    }

    override fun onCreateViewRoot(savedInstanceState: Bundle?) {
        // In every other mode this method does nothing, and the caller must forward onCreate and
        // onResume itself.
        if (mapViewMode == MSMapView.MSMapViewMode.FRAGMENT) {
            // onCreate runs before onResume, and onStart is not called on this path.
            onCreate(savedInstanceState)
            onResume()

            /**
             *  Initialise the MapsInitializer
             */
            try {
                // The application context is passed, not the view's own context.
                MapsInitializer.initialize(gmsMapView.context.applicationContext)
            } catch (e: Exception) {
                // A failure is only printed, so view setup carries on with the map view already
                // created and resumed.
                e.printStackTrace()
            }
        }
    }

    /**
     * The result arrives later, once the map is ready, and each call creates a new GMSMap wrapper.
     */
    override fun getMapAsync(onResult: MSMap.OnMapReadyCallback) {
        // Wraps the Google map into the common map type before handing it on
        gmsMapView.getMapAsync(OnMapReadyCallback { googleMap ->
            onResult.onMapReady(GMSMap(googleMap))
        })
    }
}
