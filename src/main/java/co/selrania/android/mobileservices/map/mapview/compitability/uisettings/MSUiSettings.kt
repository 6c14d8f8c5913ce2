/*
 * Exposes Google or Huawei UiSettings through IMSUiSettings. The create overloads and asMS
 * extensions choose the matching platform client from the argument type.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.uisettings

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.map.mapview.compitability.uisettings.clients.GMSUiSettingsClient
import co.selrania.android.mobileservices.map.mapview.compitability.uisettings.clients.HMSUiSettingsClient
import com.google.android.gms.maps.UiSettings
import com.huawei.hms.maps.UiSettings as HMSUiSettings

class MSUiSettings private constructor(
    client: IMSUiSettings
) : IMSUiSettings by client {

    override fun toString(): String {
        return "Polygon on [${MSCore.servicesHostMode.localizedName}]"
    }

    companion object {

        const val SERVICE_NAME = "Ui Settings"

        @JvmStatic
        fun create(gmsClient: UiSettings): IMSUiSettings = GMSUiSettingsClient(gmsClient)

        @JvmStatic
        fun create(hmsClient: HMSUiSettings): IMSUiSettings = HMSUiSettingsClient(hmsClient)

        @JvmStatic
        fun UiSettings.asMS(): IMSUiSettings = create(this)

        @JvmStatic
        fun HMSUiSettings.asMS(): IMSUiSettings = create(this)

    }
}
