package com.briterio.testing

import android.content.Context
import android.content.Intent
import android.os.Looper
import backend.FestivalBackend
import com.briterio.BriterioApp
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.analytics.analytics
import com.briterio.base.analytics.analyticsEnvironment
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
    /** The data folder, where the backend also keeps what the app stored (e.g. spotify-playlists.json). */
    val data: Path = Files.createTempDirectory("backend")

    init {
        write("edition.json", """{"route_identifier":"2026","name":"Briterio"}""")
        files.forEach { (name, json) -> write(name, json) }
        server = bind(data)
        server.start()
        // this application's providers, set in one step, so that a thread a previous test left
        // running can't put its own application's in between
        setProviders(DataProviders::class.java.getDeclaredConstructor(Context::class.java)
            .apply { isAccessible = true }.newInstance(RuntimeEnvironment.getApplication()))
        // the analytics singleton keeps the environment of the process's first application (a
        // previous test's): it is pointed at this application's environment
        if (RuntimeEnvironment.getApplication() is BriterioApp) {
            BriterioAnalytics::class.java.getDeclaredField("sEnvironment").apply { isAccessible = true }
                .set(analytics, analyticsEnvironment)
        }
        // the battery state a device keeps sticky, which the app reads when an activity starts
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED))
    }

    /** Writes (or replaces) a data file of the backend. */
    fun write(name: String, json: String) {
        Files.createDirectories(data.resolve(name).parent)
        Files.writeString(data.resolve(name), json)
    }

    /** A data file as the backend keeps it now, or null. */
    fun read(name: String): String? = data.resolve(name).takeIf { Files.exists(it) }?.let { Files.readString(it) }

    /** Also drops the providers, so the next test's application builds its own as it starts. */
    fun stop() {
        server.stop()
        setProviders(null)
    }

    private fun setProviders(providers: DataProviders?) =
        DataProviders::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, providers)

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
