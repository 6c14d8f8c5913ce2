/*
 * MSCore.init runs with a callback that records whether onUnresolvedHost was called. With no
 * Huawei services in the test runtime, the host mode must become GOOGLE_SERVICES without that
 * call. MobileServicesHelper then returns the google_app_id string as the app id.
 */
package co.selrania.android.mobileservices.core

import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.support.MobileServicesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MSCoreTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun picksGoogleServicesWhenHuaweiIsUnavailable() {
        var unresolved = false
        MSCore.init(context, object : MSCore.OnServicesInit() {
            override fun onUnresolvedHost() {
                unresolved = true
            }
        })

        assertFalse(MSCore.isHuaweiServicesAvailable(context))
        assertEquals(MSHostMode.GOOGLE_SERVICES, MSCore.servicesHostMode)
        assertFalse(unresolved)
        // the helper for the chosen host reads the Google app id resource
        assertEquals(context.getString(R.string.google_app_id), MobileServicesHelper.instance.getAppId(context))
    }
}
