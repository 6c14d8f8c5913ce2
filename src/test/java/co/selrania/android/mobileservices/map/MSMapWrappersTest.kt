/*
 * Each test starts after MSCore.init has picked the host for the test runtime. The tests check
 * that the MS marker, polygon, bounds and map view wrappers build the Google Maps object
 * underneath, while their own getters return the values given. They also check that asking for the
 * Huawei side throws MSUnknownServiceHostException.
 */
package co.selrania.android.mobileservices.map

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.MSMarkerOptions
import co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.MSPolygonOptions
import co.selrania.android.mobileservices.map.mapview.view.MSMapView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MSMapWrappersTest {

    @Before
    fun initServices() {
        MSCore.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun optionsBuiltForGoogleHostWriteToTheGoogleModel() {
        val options = MSMarkerOptions.create()
            .position(MSLatLng(52.1, 4.3))
            .title("Main stage")
            .zIndex(2f)

        // The Google options exist because the host is Google, and they carry the same position,
        // title and z-index.
        val gms = options.gmsMarkerOptions!!
        assertEquals(LatLng(52.1, 4.3), gms.position)
        assertEquals("Main stage", gms.title)
        assertEquals(2f, gms.zIndex)
        assertEquals(MSLatLng(52.1, 4.3), options.position)
        assertThrows { options.hmsMarkerOptions }

        val polygon = MSPolygonOptions.create().addAll(MSLatLng(0.0, 0.0), MSLatLng(1.0, 1.0)).strokeWidth(3f)
        // The points keep their order when converted to Google LatLng.
        assertEquals(listOf(LatLng(0.0, 0.0), LatLng(1.0, 1.0)), polygon.gmsPolygonOptions.points)
        assertEquals(listOf(MSLatLng(0.0, 0.0), MSLatLng(1.0, 1.0)), polygon.points)
        assertEquals(3f, polygon.strokeWidth)
    }

    @Test
    fun boundsConvertToGoogleAndBack() {
        // Including (1,2) and (3,4) gives southwest (1,2) and northeast (3,4), the smallest and
        // the largest latitude and longitude.
        val bounds = MSLatLngBounds.builder().include(MSLatLng(1.0, 2.0)).include(MSLatLng(3.0, 4.0)).build()

        val gms = bounds.asGms
        assertEquals(LatLng(1.0, 2.0), gms.southwest)
        assertEquals(LatLng(3.0, 4.0), gms.northeast)
        // Wrapping the Google bounds again must give back the same northeast corner.
        assertEquals(MSLatLng(3.0, 4.0), MSLatLngBounds.create(gms).northeast)
    }

    @Test
    fun mapViewHoldsTheGoogleMapViewForGoogleHost() {
        val view = MSMapView(RuntimeEnvironment.getApplication())

        assertEquals(1, view.childCount)
        assertTrue(view.getChildAt(0) is MapView)
    }

    /**
     * Passes only when block throws MSUnknownServiceHostException; any other exception propagates,
     * and a block that throws nothing fails with AssertionError.
     */
    private fun assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: MSUnknownServiceHostException) {
            return
        }
        throw AssertionError("expected MSUnknownServiceHostException")
    }
}
