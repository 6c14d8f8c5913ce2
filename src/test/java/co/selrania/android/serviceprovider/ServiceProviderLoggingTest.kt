/*
 * Registers a ListLoggingService holding a Logcat logger and a DefaultLoggingService(false), plus
 * the Crashlytics crash logger, in ServiceProvider. It then counts through Robolectric's ShadowLog
 * the logcat lines that each kind of call produces. The counts show that the list forwards every
 * call to both members, and that the default logger built with false adds a line for the error but
 * not for the plain message.
 */
package co.selrania.android.serviceprovider

import android.util.Log
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService
import co.selrania.android.serviceprovider.core.logging.DefaultLoggingService
import co.selrania.android.serviceprovider.core.logging.ListLoggingService
import co.selrania.android.serviceprovider.core.logging.LogcatLoggingService
import co.selrania.android.serviceprovider.core.logging.LoggingService
import co.selrania.android.serviceprovider.firebase.crashlytics.FirebaseCrashlyticsService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ServiceProviderLoggingTest {

    @Test
    fun theRegisteredListPassesEachLogToEveryServiceAndTheReleaseDefaultKeepsOnlyErrors() {
        // As the app registers its services at start
        val list = ListLoggingService()
        list.add(LogcatLoggingService())
        list.add(DefaultLoggingService(false))
        // Services are looked up by the interface class they were registered under, so every get
        // below must use LoggingService or CrashLoggingService, and the registration must come
        // first.
        ServiceProvider.register(LoggingService::class.java, list)
        ServiceProvider.register(CrashLoggingService::class.java, FirebaseCrashlyticsService(RuntimeEnvironment.getApplication()))
        // Started before anything is logged to it, in the same order the app uses at start.
        ServiceProvider.get(CrashLoggingService::class.java).start()

        ServiceProvider.get(LoggingService::class.java).log("sync start")
        ServiceProvider.get(LoggingService::class.java).log(this, IllegalStateException("sync failed"))
        ServiceProvider.get(CrashLoggingService::class.java).logException(IllegalStateException("sync failed"))

        val logs = ShadowLog.getLogs()
        // Once only: the plain message reaches logcat through LogcatLoggingService, and
        // DefaultLoggingService(false) adds nothing for it.
        assertEquals(1, logs.count { it.msg == "sync start" })
        // Twice: the exception is logged as an error by both list members, tagged with the simple
        // class name of the caller passed as this.
        assertEquals(2, logs.count { it.tag == "ServiceProviderLoggingTest" && it.type == Log.ERROR && it.msg.contains("sync failed") })
        // Once: the crash logger writes the exception to logcat under its own tag, with the
        // throwable attached.
        assertEquals(1, logs.count { it.tag == "FirebaseCrashlytics" && it.throwable?.message == "sync failed" })
    }
}
