package co.selrania.android.mobileservices.map.mapview.viewhelper

import android.os.Bundle
import android.view.View
import co.selrania.android.mobileservices.map.mapview.compitability.map.MSMap

/**
 * Lifecycle and map access of one platform map view; MSMapViewHelper.create picks the Google or
 * Huawei client.
 */
interface IMSMapViewHelper {
    fun getView(): View

    fun onCreate(bundle: Bundle?)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onLowMemory()

    fun onSaveInstanceState(outState: Bundle?)

    fun onEnterAmbient(bundle: Bundle)

    fun onExitAmbient()

    /**
     * Called when the hosting view hierarchy is created; only FRAGMENT mode starts the map here.
     */
    fun onCreateViewRoot(savedInstanceState: Bundle?)

    fun getMapAsync(onResult: MSMap.OnMapReadyCallback)
}
