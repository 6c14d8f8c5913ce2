/*
 * Robolectric builds RecordingApp before the test runs, and each overridden callback of the
 * Application base class appends a tag to calls. The test first checks that startup reports only
 * the upgrade. It then checks that two activities and a rotation give one "ui" and one "enter",
 * with "leave" recorded only after both activities stop.
 */
package co.selrania.android.application.core

import android.app.Activity
import android.content.res.Configuration
import com.briterio.BuildConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationCallbacksTest.RecordingApp::class)
class ApplicationCallbacksTest {

    class RecordingApp : Application() {
        val calls = mutableListOf<String>()
        override fun onCreateWithUi() { calls += "ui" }
        override fun onAppEnterForeground() { calls += "enter" }
        override fun onAppLeaveForeground() { calls += "leave" }
        override fun onUpgrade(oldVersion: Int, newVersion: Int) { calls += "upgrade $oldVersion $newVersion" }
    }

    @Test
    fun reportsFirstUiForegroundAndBackgroundButNotARotation() {
        val app = RuntimeEnvironment.getApplication() as RecordingApp
        // On a fresh install the old version is -1 and the new one is the build's version code.
        assertEquals(listOf("upgrade -1 ${BuildConfig.VERSION_CODE}"), app.calls)

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        // This orientation change on the first activity must add neither "ui" nor "enter".
        first.configurationChange(Configuration(app.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        first.pause().stop()
        second.pause().stop()

        assertEquals(listOf("upgrade -1 ${BuildConfig.VERSION_CODE}", "ui", "enter", "leave"), app.calls)
    }
}
