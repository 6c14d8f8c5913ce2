/*
 * Runs a loopback HTTP server with one path that serves three bytes and one that answers 404. It
 * checks that StorageUtils.download writes a successful body into the target file, creating the
 * missing cache folder. It also checks that a failed download returns false and leaves neither the
 * target file nor any .part file behind.
 */
package co.selrania.android.utils

import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class StorageUtilsTest {

    @Test
    fun downloadsIntoTheFileAndAFailedDownloadLeavesNoFileBehind() {
        val body = byteArrayOf(1, 2, 3)
        // Port 0 lets the system pick a free port, which is read back below through
        // server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/map.png") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
        // A length of -1 sends the 404 with no body at all.
        server.createContext("/missing.png") { it.sendResponseHeaders(404, -1); it.close() }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val dir = Files.createTempDirectory("storage").toFile()

            assertTrue(StorageUtils.download("$base/map.png", File(dir, "cache/map.png")))
            assertArrayEquals(body, File(dir, "cache/map.png").readBytes())

            // Callers download again only when the file is missing or empty
            assertFalse(StorageUtils.download("$base/missing.png", File(dir, "splash.png")))
            assertFalse(File(dir, "splash.png").exists())
            // Searches the whole temp folder so that a partial file left anywhere fails the test.
            assertTrue(dir.walk().none { it.name.endsWith(".part") })
        } finally {
            // Stopped in finally so the server thread and port are released even when an assertion
            // fails.
            server.stop(0)
        }
    }
}
