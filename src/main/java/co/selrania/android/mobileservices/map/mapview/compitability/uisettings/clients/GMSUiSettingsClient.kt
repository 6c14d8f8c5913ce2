/*
 * Adapts a Google map's UiSettings to IMSUiSettings. Each property has no backing field: the
 * getter reads and the setter writes the platform setting. Two clients sharing one UiSettings
 * therefore always see the same values.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.uisettings.clients

import co.selrania.android.mobileservices.map.mapview.compitability.uisettings.IMSUiSettings
import com.google.android.gms.maps.UiSettings

/**
 * Reads and writes go straight to the Google map's UiSettings.
 */
class GMSUiSettingsClient(private val gmsUiSettings: UiSettings) : IMSUiSettings {

    /**
     * Nothing is cached, so a change made directly on the UiSettings shows up here at once.
     */
    override var isZoomControlsEnabled: Boolean
        get() = gmsUiSettings.isZoomControlsEnabled
        set(value) { gmsUiSettings.isZoomControlsEnabled = value }

    override var isTiltGesturesEnabled: Boolean
        get() = gmsUiSettings.isTiltGesturesEnabled
        set(value) { gmsUiSettings.isTiltGesturesEnabled = value }

    /**
     * Writing true only enables the button setting; it does not turn on the my-location layer.
     */
    override var isMyLocationButtonEnabled: Boolean
        get() = gmsUiSettings.isMyLocationButtonEnabled
        set(value) { gmsUiSettings.isMyLocationButtonEnabled = value }

    override var isCompassEnabled: Boolean
        get() = gmsUiSettings.isCompassEnabled
        set(value) { gmsUiSettings.isCompassEnabled = value }
}
