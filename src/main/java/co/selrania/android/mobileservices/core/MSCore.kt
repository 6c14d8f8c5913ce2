/*
 * Works out at startup whether Google Play services or Huawei HMS is available on the device. It
 * runs the matching init callback and keeps the chosen host mode in a process-wide singleton.
 * init, or the Application extension, must run before servicesHostMode is read, and isInitialized
 * lets callers check this first. Detection prefers Google over Huawei and otherwise falls back to
 * a mode the caller supplies, logging a warning.
 */
package co.selrania.android.mobileservices.core

import android.app.Application
import android.content.Context
import android.util.Log
import co.selrania.android.mobileservices.core.enums.HWSAvailability
import co.selrania.android.mobileservices.core.enums.MSHostMode
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseApp
import com.huawei.hms.api.HuaweiApiAvailability
import kotlin.jvm.JvmStatic

object MSCore {

    /**
     * Stays unset until init completes, and every later init call overwrites it.
     */
    private lateinit var servicesHostModeInternal: MSHostMode

    @JvmStatic
    val isInitialized: Boolean
        get() = ::servicesHostModeInternal.isInitialized

    @JvmStatic
    val servicesHostMode: MSHostMode
        @Throws(IllegalStateException::class)
        get() {
            // Reading the mode before init fails fast instead of returning a default.
            if (!::servicesHostModeInternal.isInitialized) {
                throw IllegalStateException("MobileServices - wrong state: servicesMode is not initialized. Did you call init method?")
            }
            return servicesHostModeInternal
        }

    @JvmOverloads
    @JvmStatic
    fun init(
            context: Context,
            onServicesInit: MSCore.OnServicesInit = MSCore.OnServicesInit(),
            fallbackTo: MSHostMode = MSHostMode.FALLBACK_MODE
    ) {
        val mode = detectAvailability(context, fallbackTo)
        serviceDetected(context, mode, onServicesInit)
        // The mode is stored only after the callback returns, so inside the callback isInitialized
        // is still false and servicesHostMode throws.
        servicesHostModeInternal = mode
    }

    @JvmOverloads
    @JvmStatic
    fun Application.initMobileServices(
            onServicesInit: MSCore.OnServicesInit = OnServicesInit(),
            fallbackTo: MSHostMode = MSHostMode.FALLBACK_MODE
    ) {
        MSCore.init(this, onServicesInit, fallbackTo)
    }

    @JvmStatic
    fun isGoogleServicesAvailable(context: Context): Boolean =
            googleServiceStateCode(context) == ConnectionResult.SUCCESS

    @JvmStatic
    fun isHuaweiServicesAvailable(context: Context): Boolean =
            huaweiServicesStateCode(context) == HWSAvailability.AVAILABLE.code

    @JvmStatic
    fun huaweiServicesStateCode(context: Context): Int =
            HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context)

    @JvmStatic
    fun googleServiceStateCode(context: Context): Int {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        return googleApiAvailability.isGooglePlayServicesAvailable(context)
    }

    private fun detectAvailability(context: Context, fallbackTo: MSHostMode): MSHostMode {
        return when {
            // Google is checked first, so a device with both services reports GOOGLE_SERVICES.
            isGoogleServicesAvailable(context) -> MSHostMode.GOOGLE_SERVICES
            isHuaweiServicesAvailable(context) -> MSHostMode.HUAWEI_HMS
            else -> {
                Log.w(javaClass.name, "Unable to detect host mode! Fallback to ${fallbackTo.localizedName}")
                // The fallback mode is returned as given, whatever services the device actually
                // has.
                fallbackTo
            }
        }
    }

    private fun serviceDetected(context: Context,
                                serviceMode: MSHostMode,
                                onServicesInit: MSCore.OnServicesInit) {
        // Only these three modes trigger a callback. Any other mode, including a fallback other
        // than UNKNOWN, runs no callback.
        when (serviceMode) {
            MSHostMode.GOOGLE_SERVICES -> onServicesInit.onGoogleServicesInit(context)
            MSHostMode.HUAWEI_HMS -> onServicesInit.onHuaweiServicesInit(context)
            MSHostMode.UNKNOWN -> onServicesInit.onUnresolvedHost()
            else -> Unit
        }
    }

    /**
     * The default callbacks initialize FirebaseApp on the Google path and do nothing on the Huawei
     * or unresolved paths. Subclass this to add per-service setup.
     */
    open class OnServicesInit {
        open fun onGoogleServicesInit(context: Context) {
            FirebaseApp.initializeApp(context)
        }

        open fun onHuaweiServicesInit(context: Context) {

        }

        open fun onUnresolvedHost() {

        }
    }
}
