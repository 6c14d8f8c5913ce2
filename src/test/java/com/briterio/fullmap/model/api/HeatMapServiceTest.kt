package com.briterio.fullmap.model.api

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit.RestAdapter
import retrofit.converter.GsonConverter
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HeatMapServiceTest {

    @Test
    fun heatMapPointsArriveWeightedWithTheirColours() {
        val json = """{"startColor":"#00FF00","endColor":"#FF0000",
            "points":[{"lat":52.1,"lon":4.3,"weight":0.25},{"lat":52.2,"lon":4.4,"weight":1.0}]}"""
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        var query: String? = null
        server.createContext("/function/events/briterio/editions/2026/heatmap/points") {
            query = it.requestURI.rawQuery
            val body = json.toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        server.start()
        try {
            // built as HeatMapManager builds it, on the heatmap_api_url setting
            val service = RestAdapter.Builder()
                .setEndpoint("http://127.0.0.1:${server.address.port}/function")
                .setConverter(GsonConverter(Gson()))
                .build()
                .create(IHeatMapService::class.java)

            val heatMap = service.getHeatMap("briterio", "2026", "weekend1").toBlocking().first()
            val points = heatMap.toWeightLatLong()

            assertEquals("child_edition=weekend1", query)
            assertEquals("#00FF00" to "#FF0000", heatMap.startColor to heatMap.endColor)
            assertEquals(2, points.size)
            assertEquals(listOf(0.25, 1.0), points.map { it.intensity })
        } finally {
            server.stop(0)
        }
    }
}
