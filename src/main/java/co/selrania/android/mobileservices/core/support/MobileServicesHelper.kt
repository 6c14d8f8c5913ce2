/*
 * Wraps a backend helper through Kotlin delegation and picks that backend from the host mode
 * detected by MSCore each time instance is read.
 */
package co.selrania.android.mobileservices.core.support

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode

class MobileServicesHelper(implementation: IMobileServicesHelper) : IMobileServicesHelper by implementation {

    override fun toString(): String {
        return "$SERVICE_NAME on [${MSCore.servicesHostMode.localizedName}]"
    }

    companion object {
        const val SERVICE_NAME = "Mobile Services Helper"

        @JvmStatic
        val instance: IMobileServicesHelper
            @Throws(RuntimeException::class)
            get() = when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> MobileServicesHelper(GMSServicesHelper)
                MSHostMode.HUAWEI_HMS -> MobileServicesHelper(HMSServicesHelper)
                else -> throw RuntimeException("Unable to detect any of required services")
            }
    }
}
