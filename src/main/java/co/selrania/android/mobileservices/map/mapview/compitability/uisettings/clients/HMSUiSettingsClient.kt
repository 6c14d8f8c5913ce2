/*
 * Adapts a Huawei map's UiSettings to IMSUiSettings. Each property has no backing field: the
 * getter reads and the setter writes the platform setting. Two clients sharing one UiSettings
 * therefore always see the same values.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.uisettings.clients

import co.selrania.android.mobileservices.map.mapview.compitability.uisettings.IMSUiSettings
import com.huawei.hms.maps.UiSettings

/**
 * Reads and writes go straight to the Huawei map's UiSettings.
 */
class HMSUiSettingsClient(private val hmsUiSettings: UiSettings) : IMSUiSettings {

    /**
     * Nothing is cached, so a change made directly on the UiSettings shows up here at once.
     */
    override var isZoomControlsEnabled: Boolean
        get() = hmsUiSettings.isZoomControlsEnabled
        set(value) { hmsUiSettings.isZoomControlsEnabled = value }

    override var isTiltGesturesEnabled: Boolean
        get() = hmsUiSettings.isTiltGesturesEnabled
        set(value) { hmsUiSettings.isTiltGesturesEnabled = value }

    /**
     * Writing true only enables the button setting; it does not turn on the my-location layer.
     */
    override var isMyLocationButtonEnabled: Boolean
        get() = hmsUiSettings.isMyLocationButtonEnabled
        set(value) { hmsUiSettings.isMyLocationButtonEnabled = value }

    override var isCompassEnabled: Boolean
        get() = hmsUiSettings.isCompassEnabled
        set(value) { hmsUiSettings.isCompassEnabled = value }
}
