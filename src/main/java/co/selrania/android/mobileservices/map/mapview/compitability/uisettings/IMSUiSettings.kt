package co.selrania.android.mobileservices.map.mapview.compitability.uisettings

/**
 * Map UI switches shared by the Google and Huawei maps; each client reads and writes the platform
 * settings directly.
 */
interface IMSUiSettings {
    var isZoomControlsEnabled: Boolean
    var isTiltGesturesEnabled: Boolean
    var isMyLocationButtonEnabled: Boolean
    var isCompassEnabled: Boolean
}
