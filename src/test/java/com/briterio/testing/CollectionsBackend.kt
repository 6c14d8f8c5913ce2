package com.briterio.testing

import android.content.Intent
import android.os.Looper
import backend.FestivalBackend
import com.briterio.base.model.provider.DataProviders
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.BindException
import java.nio.file.Files
import java.nio.file.Path

/**
 * The stand-in backend on the port the app's settings name (api_url_v6, ticket_api_url), serving
 * the given data files beside the edition. Stop it after the test. It also drops the providers a
 * previous test left, which hold that test's application and databases.
 */
class CollectionsBackend(files: Map<String, String>) {

    private val server: FestivalBackend
    private val data: Path = Files.createTempDirectory("backend")

    /** The data folder, where the backend also keeps what the app stored (e.g. spotify-playlists.json). */
    val data: Path = Files.createTempDirectory("backend")

    init {
        Files.writeString(data.resolve("edition.json"), """{"route_identifier":"2026","name":"Briterio"}""")
        files.forEach { (name, json) -> Files.writeString(data.resolve(name), json) }
        server = bind(data)
        server.start()
        DataProviders::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // the battery state a device keeps sticky, which the app reads when an activity starts
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED))
    }

    fun stop() = server.stop()

    /** Writes (or replaces) a data file, as the festival would change its data. */
    fun put(name: String, json: String) {
        Files.writeString(data.resolve(name), json)
    }

    // the previous test's server lets go of the port a moment after stop()
    private fun bind(data: Path): FestivalBackend {
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                return FestivalBackend(data, 8765)
            } catch (e: BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(50)
            }
        }
    }
}

/**
 * Runs the main looper until the condition holds, for work that a background thread posts back.
 */
fun awaitMain(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
