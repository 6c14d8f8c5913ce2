package com.briterio.fullmap

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import backend.FestivalBackend
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.basicmap.view.StaticMapFragment
import com.briterio.basicmap.view.StaticMapView
import com.briterio.fullmap.model.manager.HeatMapManager
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.briterio.pois.model.provider.PoiDataProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class MapDataTest {

    private val app = RuntimeEnvironment.getApplication()
    private val data = Files.createTempDirectory("backend")
    private val backend = FestivalBackend(data, 8765)

    @Before
    fun setUp() {
        Files.writeString(data.resolve("edition.json"), """{"route_identifier":"2026","name":"Briterio"}""")
        Files.writeString(data.resolve("pois.json"), """[{"id":7,"name":"Pizza","category_id":"1","published":true,"modified_at":"2026-01-01T00:00:00Z"}]""")
        backend.start()
        DataProviders.from(app).get(PoiDataProvider::class.java).sync()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun mapOptionsAreSyncedAndAnUnpublishedMapHidesPoisFromSearch() {
        val poiDataProvider = DataProviders.from(app).get(PoiDataProvider::class.java)
        val options = DataProviders.from(app).get(MapOptionsProvider::class.java)
        assertEquals(1, poiDataProvider.search("Pizza").size())

        Files.writeString(data.resolve("mapoptions.json"),
            """{"published":false,"bounding_box":{"top_left":{"lat":52.2,"lon":4.1},"bottom_right":{"lat":52.0,"lon":4.4}}}""")
        options.sync()

        assertEquals(52.2, options.mapOptions!!.bounding_box.topLeft.lat, 0.0)
        assertEquals(4.4, options.mapOptions!!.bounding_box.bottomRight.lon, 0.0)
        assertEquals(0, poiDataProvider.search("Pizza").size())
    }

    @Test
    fun heatMapManagerGetsThePointsFromTheHeatMapService() {
        Files.writeString(data.resolve("heatmap.json"),
            """{"startColor":"#00FF00","points":[{"lat":52.1,"lon":4.3,"weight":0.25},{"lat":52.2,"lon":4.4,"weight":1.0}]}""")

        val heatMap = DataProviders.from(app).get(HeatMapManager::class.java).getHeatMap().toBlocking().first()

        assertEquals("#00FF00", heatMap.startColor)
        assertEquals(listOf(0.25, 1.0), heatMap.toWeightLatLong().map { it.intensity })
    }

    @Test
    fun staticMapLinkShowsTheEditionMapOnceCached() {
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val images = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0)
        images.createContext("/map.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        images.start()
        try {
            Files.writeString(data.resolve("edition.json"), """{"route_identifier":"2026","name":"Briterio",
                "static_map_image":{"1000":"http://127.0.0.1:${images.address.port}/map.png"}}""")
            app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED))
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
            controller.get().setTheme(R.style.AppTheme)
            val activity = controller.setup().get()

            val fragment = com.briterio.basicmap.Module().open(activity, Uri.parse("briterio://staticmap?nav_title=Site"), null) as StaticMapFragment
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()

            val image = (fragment.requireView().findViewById<android.view.ViewGroup>(R.id.fragment_container).getChildAt(0) as StaticMapView).getChildAt(0) as ImageView
            val end = System.currentTimeMillis() + 10_000
            while (image.drawable?.intrinsicWidth != 40 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals(40, image.drawable.intrinsicWidth)
        } finally {
            images.stop(0)
        }
    }
}
