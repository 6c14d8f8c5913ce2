package co.selrania.android.mobileservices.map.mapview.compitability.latlong

import com.google.android.gms.maps.model.LatLng

/**
 * Defines a LatLng
 */
data class MSLatLng(@JvmField val latitude: Double, @JvmField val longitude: Double) {

    /**
     * Both create overloads return null for a null input instead of throwing, so callers and the
     * asMS extensions must handle a null result.
     */
    companion object {
        @JvmStatic
        fun create(value: LatLng?): MSLatLng? {
            value?.let {
                return MSLatLng(value.latitude,value.longitude)
            } ?: return null
        }
        @JvmStatic
        fun create(value: com.huawei.hms.maps.model.LatLng?): MSLatLng? {
            value?.let {
                return MSLatLng(value.latitude,value.longitude)
            } ?: return null
        }

        /**
         * Converts a GMS LatLng to MSLatLng
         */
        @JvmStatic
        fun LatLng?.asMS() = create(this)

        /**
         * Converts an HMS LatLng to MSLatLng
         */
        @JvmStatic
        fun com.huawei.hms.maps.model.LatLng?.asMS() = create(this)
    }

    /**
     * Converts an MSLatLng to a GMS LatLng
     */
    val asGms: LatLng
        get() = LatLng(latitude,longitude)

    /**
     * Converts an MSLatLng to an HMS LatLng
     */
    val asHms: com.huawei.hms.maps.model.LatLng
        get() = com.huawei.hms.maps.model.LatLng(latitude,longitude)

}
