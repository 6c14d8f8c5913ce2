package co.selrania.android.mobileservices.map.mapview.compitability.latlong

/**
 * Defines a LatLng with an optional altitude
 */
data class MSLatLngAlt(@JvmField val latLng: MSLatLng? = null, @JvmField val altitude: Double? = null)
