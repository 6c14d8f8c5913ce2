/*
 * Checks that a string served by the backend replaces the bundled string, both in the app's
 * resources and in the toolbar of the sponsors screen. The bundled text is read first and put back
 * in finally, because the replaced text outlasts this test.
 */
package com.briterio.toa

import android.widget.TextView
import com.briterio.BriterioApp
import com.briterio.sponsors.R
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.open
import com.briterio.testing.startApp
import dev.b3nedikt.restring.Restring
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class TranslationsTest {

    @Test
    fun aTranslationServedByTheBackendReplacesTheBundledStringOnScreen() {
        // Read before the backend exists, so it holds the bundled text that is restored later.
        val bundled = RuntimeEnvironment.getApplication().getString(R.string.sponsors_title)
        // Created inside the test rather than as a field, so it is stopped in the same finally
        // block as the restore.
        val backend = CollectionsBackend(mapOf("edition.json" to editionWithTabs(), "translations/en.json" to """{"sponsors_title":"Our partners"}"""))
        try {
            val main = startApp()
            // the start's refresh fetches the texts of each supported locale
            awaitMain(30_000) { main.getString(R.string.sponsors_title) == "Our partners" }

            open(main, "briterio://sponsors")
            // The sponsors fragment's toolbar title must show the served text too, not just the
            // resource lookup.
            awaitMain {
                main.supportFragmentManager.findFragmentById(R.id.content)?.view
                    ?.findViewById<TextView>(R.id.txt_toolbar_title)?.text?.toString() == "Our partners"
            }
        } finally {
            // The finally block runs even when an await times out.
            backend.stop()
            // the stand-in keeps texts for the process: later tests get the bundled one again
            Restring.putStrings(Locale.forLanguageTag("en"), mapOf("sponsors_title" to bundled))
        }
    }
}
