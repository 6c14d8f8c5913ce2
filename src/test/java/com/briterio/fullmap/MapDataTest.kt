/*
 * Tests the map screens against a local backend built from the mutable data map, with MapEngine
 * installed before each start. start builds the backend from data and waits for the map options.
 * openMap opens a link as a tap would, idles past the map's focus delay, and returns the map
 * selector's view. Tests edit data before start, or write to the backend after it. They then check
 * markers, polygons, ground overlays, POI sheets, link handling, search visibility, the heat map's
 * tiles and the static map image. tearDown stops the backend only if start created one.
 */
package com.briterio.fullmap

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.briterio.BriterioApp
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.basicmap.view.StaticMapFragment
import com.briterio.basicmap.view.StaticMapView
import com.briterio.fullmap.view.MapSelectorFragment
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.MapEngine
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.open
import com.briterio.testing.startAppWithTabs
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.tan

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class MapDataTest {

    /**
     * Each lat/lon pair becomes one {latitude, longitude} entry, in the order given. extra is
     * appended raw after coordinates and must start with a comma.
     */
    private fun poi(id: Int, name: String, category: Int, vararg at: Pair<Double, Double>, extra: String = ""): String {
        val coordinates = at.joinToString(",", "[", "]") { (lat, lon) -> """{"latitude":$lat,"longitude":$lon}""" }
        return """{"id":$id,"name":"$name","category_id":"$category","published":true,"modified_at":"2026-01-0${id % 9}T00:00:00Z",
            "coordinates":$coordinates$extra}"""
    }

    /**
     * Mutable so that a test can replace an entry before start() builds the backend from it. Food
     * shows markers in red, while Zones shows polygons in blue without a border.
     */
    private val data = mutableMapOf(
        "edition.json" to editionWithTabs(),
        "poicategories.json" to """[
            {"fixed_id":1,"name":"Food","weight":1,"show_in_list":true,"show_marker":true,"color":"#FF0000","modified_at":"2026-01-01T00:00:00Z"},
            {"fixed_id":2,"name":"Zones","weight":2,"show_in_list":true,"show_marker":false,"show_polygon":true,
             "color":"#0000FF","border":false,"modified_at":"2026-01-01T00:00:00Z"}]""",
        "pois.json" to listOf(poi(7, "Pizza", 1, 52.10 to 4.20), poi(8, "Burger", 1, 52.15 to 4.30),
            poi(9, "Camping", 2, 52.05 to 4.35, 52.06 to 4.36, 52.05 to 4.37))
            .joinToString(",", "[", "]"),
        "mapoptions.json" to """{"published":true,"bounding_box":{"top_left":{"lat":52.2,"lon":4.1},"bottom_right":{"lat":52.0,"lon":4.4}}}""",
        "heatmap.json" to """{"startColor":"#00FF00","points":[{"lat":52.1,"lon":4.2,"weight":0.5},{"lat":52.15,"lon":4.3,"weight":1.0}]}""")

    /**
     * Null until start() runs; tearDown stops it only if it was set.
     */
    private var backend: CollectionsBackend? = null

    @After
    fun tearDown() {
        backend?.stop()
    }

    private fun start(): MainActivity {
        MapEngine.install()
        backend = CollectionsBackend(data)
        val main = startAppWithTabs()
        awaitMain { poisSynced(main) }
        return main
    }

    // the app syncs the POIs and then the map options in the background as it starts
    private fun poisSynced(main: MainActivity) =
        DataProviders.from(main).get(MapOptionsProvider::class.java).mapOptions != null

    // as a tapped link: the map asks for the location permission, which the user leaves unanswered
    private fun openMap(main: MainActivity, link: String): View {
        CoreApp.from(main).open(main, Uri.parse(link), null)
        // The first idle runs the opening. The second advances a second of looper time, past the
        // map's half-second focus delay.
        ShadowLooper.idleMainLooper()
        // the map focuses half a second after it is ready
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val selector = main.supportFragmentManager.fragments.first { it is MapSelectorFragment }
        return selector.requireView()
    }

    @Test
    fun theDynamicMapLinkPutsAMarkerPerPoiOnAMapLimitedToTheBoundingBoxAndATapShowsThePoi() {
        val main = start()
        val map = openMap(main, "briterio://dynamicmap")
        // The map's permission request shows up as the next started activity, asking for coarse
        // and then fine location.
        val asked = shadowOf(main).nextStartedActivity
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList())

        awaitMain { MapEngine.markers.size == 2 }
        // Only Food's POIs get markers, each with its POI id as the snippet. Camping belongs to
        // Zones, which shows no marker.
        assertEquals(setOf("7", "8"), MapEngine.markers.map { it.snippet }.toSet())
        assertEquals(LatLng(52.15, 4.30), MapEngine.markers.first { it.snippet == "8" }.position)
        // The bounding box's top_left (52.2, 4.1) and bottom_right (52.0, 4.4) become southwest
        // (52.0, 4.1) and northeast (52.2, 4.4). That is, the lowest latitude pairs with the left
        // longitude and the highest with the right.
        val bounds = MapEngine.cameraTargetBounds!!
        assertEquals(LatLng(52.0, 4.1), bounds.southwest)
        assertEquals(LatLng(52.2, 4.4), bounds.northeast)
        // an area's POI is drawn as its polygon, in its category's colour and without border
        awaitMain { MapEngine.polygons.size == 1 }
        // Camping's three coordinates keep their JSON order as the polygon's points.
        assertEquals(listOf(LatLng(52.05, 4.35), LatLng(52.06, 4.36), LatLng(52.05, 4.37)), MapEngine.polygons[0].points)
        assertEquals(android.graphics.Color.BLUE, MapEngine.polygons[0].fillColor)
        assertEquals(0f, MapEngine.polygons[0].strokeWidth)

        // a tapped marker shows its POI (tapped again while the map is still reading the POIs)
        val sheet = map.findViewById<View>(R.id.poi_container)
        // While the sheet is hidden, the condition taps marker 7 and returns false, so awaitMain
        // keeps polling and tapping until the sheet shows.
        awaitMain { sheet.visibility == View.VISIBLE || run { MapEngine.tapMarker("7"); false } }
        assertEquals("Pizza", sheet.findViewById<TextView>(R.id.txt_name).text.toString())
    }

    @Test
    fun aPoiLinkSelectsThatPoiAndShowsItsSheet() {
        val main = start()
        val map = openMap(main, "briterio://dynamicmap/poi/8")

        val sheet = map.findViewById<View>(R.id.poi_container)
        awaitMain { sheet.visibility == View.VISIBLE }
        assertEquals("Burger", sheet.findViewById<TextView>(R.id.txt_name).text.toString())
    }

    @Test
    fun aPoiLinkWithoutANumberOpensTheMapWithNoPoiShownAndAFriendLinkHandsOnTheFriend() {
        val main = start()
        // "abc" is not a number, so no POI is selected. The wait for both markers makes sure the
        // map has read its POIs before the sheet is checked.
        val map = openMap(main, "briterio://dynamicmap/poi/abc")
        awaitMain { MapEngine.markers.size == 2 }
        assertNotEquals(View.VISIBLE, map.findViewById<View>(R.id.poi_container).visibility)

        openMap(main, "briterio://dynamicmap/friend/anna")
        // The friend link opens another selector, and the last one holds the link's friend segment
        // as its friend_name argument.
        val selector = main.supportFragmentManager.fragments.last { it is MapSelectorFragment }
        assertEquals("anna", selector.requireArguments().getString("friend_name"))
    }

    @Test
    fun aPoiWithAnOverlayImageIsLaidOverItsArea() {
        // A loopback image server that is stopped in finally, even when an assertion fails.
        val images = imageServer(40, 30)
        try {
            // Only POI 10 remains, in Zones. Its two coordinates become the overlay's bounds, the
            // first as southwest and the second as northeast, and it gets no polygon.
            data["pois.json"] = "[" + poi(10, "Stage", 2, 52.10 to 4.20, 52.12 to 4.25,
                extra = ""","overlay_image":{"1000":"http://127.0.0.1:${images.address.port}/map.png"}""") + "]"
            val main = start()
            openMap(main, "briterio://dynamicmap")

            awaitMain { MapEngine.groundOverlays.size == 1 }
            val overlay = MapEngine.groundOverlays[0]
            assertEquals(LatLng(52.10, 4.20), overlay.bounds.southwest)
            assertEquals(LatLng(52.12, 4.25), overlay.bounds.northeast)
            assertEquals(0, MapEngine.polygons.size)
        } finally {
            images.stop(0)
        }
    }

    // a loopback server of one PNG image, /map.png
    private fun imageServer(width: Int, height: Int): com.sun.net.httpserver.HttpServer {
        val png = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Port 0 lets the system pick a free port; callers read it back from address.port.
        val images = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0)
        images.createContext("/map.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        images.start()
        return images
    }

    @Test
    fun anUnpublishedMapKeepsItsPoisOutOfSearch() {
        // Unpublished options still count as synced for start(), which only waits for them to be
        // present.
        data["mapoptions.json"] = """{"published":false}"""
        val main = start()
        val pois = DataProviders.from(main).get(PoiDataProvider::class.java)
        // With the map unpublished, search finds none of its POIs.
        assertEquals(0, pois.search("Pizza").size())

        backend!!.write("mapoptions.json", """{"published":true}""")
        DataProviders.from(main).get(MapOptionsProvider::class.java).sync()
        // Checked with no wait after sync(), so the search must already reflect the published
        // options.
        assertEquals(1, pois.search("Pizza").size())
    }

    @Test
    fun theHeatMapTabShowsTheServicesPoints() {
        val main = start()
        val map = openMap(main, "briterio://dynamicmap")

        map.findViewById<View>(R.id.radioHeatMap).performClick()
        awaitMain { MapEngine.tileOverlays.isNotEmpty() }
        // single() fails unless the heat map added exactly one tile overlay.
        val tiles = MapEngine.tileOverlays.single().tileProvider!!
        // The point 52.1, 4.2 is one of the heat map's points, so its tile has content. The point
        // 40.0, -3.7 lies far from both points, so its tile is NO_TILE.
        assertEquals(true, tileAt(tiles, 52.1, 4.2) != TileProvider.NO_TILE)
        assertEquals(TileProvider.NO_TILE, tileAt(tiles, 40.0, -3.7))
    }

    // the map tile (zoom 12) that holds the point
    private fun tileAt(tiles: TileProvider, lat: Double, lon: Double): Tile? {
        // Uses the Web Mercator tile formula with 2^12 = 4096 tiles per side. For 52.1, 4.2, x =
        // (184.2 / 360) * 4096 = 2095, and y comes to 1351.
        val n = 1 shl 12
        val x = ((lon + 180) / 360 * n).toInt()
        val rad = Math.toRadians(lat)
        val y = ((1 - ln(tan(rad) + 1 / cos(rad)) / PI) / 2 * n).toInt()
        return tiles.getTile(x, y, 12)
    }

    @Test
    fun theStaticMapLinkShowsTheEditionMapOnceCached() {
        val images = imageServer(40, 30)
        try {
            data["edition.json"] = editionWithTabs(""","static_map_image":{"1000":"http://127.0.0.1:${images.address.port}/map.png"}""")
            val main = start()
            open(main, "briterio://staticmap?nav_title=Site")
            val fragment = main.supportFragmentManager.fragments.first { it is StaticMapFragment }
            val map = fragment.requireView().findViewById<ViewGroup>(R.id.fragment_container).getChildAt(0) as StaticMapView
            val image = map.getChildAt(0) as ImageView
            // Width 40 is the served image's width, so the view shows the downloaded map once the
            // edition's image is cached.
            awaitMain { image.drawable?.intrinsicWidth == 40 }

            // the dynamic map's static tab shows the same view
            val dynamic = openMap(main, "briterio://dynamicmap")
            // The tab's image is checked without a wait, because the static map link already
            // cached it.
            dynamic.findViewById<View>(R.id.radioStatic).performClick()
            val tab = dynamic.findViewById<ViewGroup>(R.id.fragment_container).getChildAt(0) as StaticMapView
            assertEquals(40, (tab.getChildAt(0) as ImageView).drawable.intrinsicWidth)
        } finally {
            images.stop(0)
        }
    }
}
