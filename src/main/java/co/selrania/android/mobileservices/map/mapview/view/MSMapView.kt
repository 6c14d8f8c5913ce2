package co.selrania.android.mobileservices.map.mapview.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import co.selrania.android.mobileservices.map.MSMapServices
import co.selrania.android.mobileservices.map.mapview.compitability.map.MSMap
import co.selrania.android.mobileservices.map.mapview.viewhelper.IMSMapViewHelper

/**
 * Layout view holding the platform map view picked by MSMapServices for the current host mode.
 * The host forwards the lifecycle calls, which go straight to the map view helper.
 */
class MSMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    mapViewMode: MSMapViewMode = MSMapViewMode.DEFAULT_MODE
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * DEFAULT_MODE: the host calls onCreate/onStart/... itself. FRAGMENT: onCreateViewRoot
     * already creates and resumes the map.
     */
    enum class MSMapViewMode {
        DEFAULT_MODE,
        FRAGMENT
    }

    private val mapViewHelper: IMSMapViewHelper =
        MSMapServices.getMapViewHelper(context, attrs, defStyleAttr, mapViewMode)

    init {
        addView(mapViewHelper.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun onCreateViewRoot(savedInstanceState: Bundle?) {
        mapViewHelper.onCreateViewRoot(savedInstanceState)
    }

    fun onCreate(bundle: Bundle?) {
        mapViewHelper.onCreate(bundle)
    }

    fun getMapAsync(callback: MSMap.OnMapReadyCallback) {
        mapViewHelper.getMapAsync(callback)
    }

    fun onStart() {
        mapViewHelper.onStart()
    }

    fun onResume() {
        mapViewHelper.onResume()
    }

    fun onPause() {
        mapViewHelper.onPause()
    }

    fun onStop() {
        mapViewHelper.onStop()
    }

    fun onSaveInstanceState(outState: Bundle) {
        mapViewHelper.onSaveInstanceState(outState)
    }

    fun onDestroy() {
        mapViewHelper.onDestroy()
    }
}
