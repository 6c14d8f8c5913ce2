package co.selrania.android.mobileservices.map.mapview.compitability.latlong

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Either corner may be null. In that case getCenter returns null and contains returns false.
 */
class MSLatLngBounds(val southwest: MSLatLng?, val northeast: MSLatLng?) {

    companion object {

        @JvmStatic
        fun create(value: LatLngBounds): MSLatLngBounds {
            return MSLatLngBounds(MSLatLng.create(value.southwest), MSLatLng.create(value.northeast))
        }

        @JvmStatic
        fun create(value: com.huawei.hms.maps.model.LatLngBounds): MSLatLngBounds {
            return MSLatLngBounds(MSLatLng.create(value.southwest), MSLatLng.create(value.northeast))
        }

        /**
         * Converts a GMS LatLngBounds to MSLatLngBounds
         */
        @JvmStatic
        fun LatLngBounds.asMS() = create(this)

        /**
         * Converts an HMS LatLngBounds to MSLatLngBounds
         */
        @JvmStatic
        fun com.huawei.hms.maps.model.LatLngBounds.asMS() = create(this)

        /**
         * Returns a new [Builder], for building an [MSLatLngBounds] object one point at a time.
         *
         * @return a new [Builder]
         */
        @JvmStatic
        fun builder(): Builder {
            return Builder()
        }

        /**
         * Returns the (positive) number of degrees westward from one longitude to another. In other
         * words, returns `(from - to) mod 360`.
         */
        private fun westwardDistance(from: Double, to: Double) = (from - to + 360.0) % 360.0

        /**
         * Returns the (positive) number of degrees eastward from one longitude to another. In other words,
         * returns `(to - from) mod 360`.
         */
        private fun eastwardDistance(from: Double, to: Double) = (to - from + 360.0) % 360.0
    }

    /**
     * Converts an MSLatLngBounds to a GMS LatLngBounds
     */
    val asGms: LatLngBounds
        get() = LatLngBounds(southwest?.asGms,northeast?.asGms)

    /**
     * Converts an MSLatLngBounds to an HMS LatLngBounds
     */
    val asHms: com.huawei.hms.maps.model.LatLngBounds
        get() = com.huawei.hms.maps.model.LatLngBounds(southwest?.asHms,northeast?.asHms)

    /**
     * Returns the center of this latitude/longitude bounds object.
     */
    fun getCenter(): MSLatLng? {
        southwest?.let { southwest ->
            northeast?.let { northeast ->
                var eastLongitude = northeast.longitude
                // A west edge east of the east edge means the box wraps across the 180° meridian,
                // so the east edge is shifted by 360 before averaging.
                if (southwest.longitude > eastLongitude) {
                    // bounds crosses meridian
                    eastLongitude += 360.0
                }
                // Latitude is a plain average. Longitude is not normalised: with southwest 170 and
                // northeast -170 the east edge becomes 190, so the center longitude is 180. Wider
                // wrapped boxes can give values above 180.
                return MSLatLng((southwest.latitude + northeast.latitude) / 2, (eastLongitude + southwest.longitude) / 2)
            }
        }
      return null
    }

    /**
     * Returns whether the given longitude lies within the inclusive range of longitudes covered by the
     * bounds, taking into account the handling of the 180&deg; meridian.
     */
    private fun containsLongitude(longitude: Double): Boolean {
        southwest?.let { southwest ->
            northeast?.let { northeast ->
                return if (southwest.longitude <= northeast.longitude) {
                    southwest.longitude <= longitude && longitude <= northeast.longitude
                } else {
                    southwest.longitude <= longitude || longitude <= northeast.longitude
                }
            }
        }
        return false
    }

    /**
     * Returns whether the given [MSLatLng] lies within the inclusive range of these bounds.
     */
    operator fun contains(latLng: MSLatLng): Boolean {
        southwest?.let {
            northeast?.let {
                val latitude = latLng.latitude
                // Latitude never wraps, so a southwest latitude above the northeast latitude makes
                // this always false.
                return (southwest.latitude <= latitude
                        && latitude <= northeast.latitude
                        && containsLongitude(latLng.longitude))
            }
        }
        return false
    }

    /**
     * The [Builder] class encapsulates the logic of constructing an [MSLatLngBounds].
     *
     *
     * Clients can obtain a [Builder] using the method [MSLatLngBounds.builder].
     *
     *
     * The [build] method enforces the "minimal" constraint:
     *
     *
     *  * Empty bounds: If a client creates a `Builder`, but does not
     * include any points, a runtime exception is thrown.
     *  * Minimal bounds: If the client includes exactly one point,
     * the constructed bounds consist solely of that point.
     *  * Generalized bounds: If the client includes more than one point,
     * the minimal bounds is constructed that contains all the points
     * included.
     */
    class Builder {
        /**
         * Infinite starting values let the first included point set both latitude limits.
         */
        private var minLatitude = Double.POSITIVE_INFINITY
        private var maxLatitude = Double.NEGATIVE_INFINITY
        /**
         * NaN marks that no point has been included yet. build relies on this check.
         */
        private var westLongitude = Double.NaN
        private var eastLongitude = Double.NaN

        /**
         * Includes the given [MSLatLng].
         */
        fun include(point: MSLatLng): Builder {
            minLatitude = Math.min(minLatitude, point.latitude)
            maxLatitude = Math.max(maxLatitude, point.latitude)
            val longitude = point.longitude
            if (westLongitude.isNaN()) {
                westLongitude = longitude
                eastLongitude = longitude
            } else {
                // whether the longitude already lies within the west/east range, across the meridian or not
                val containsLongitude = if (westLongitude <= eastLongitude) {
                    longitude >= westLongitude && longitude <= eastLongitude
                } else {
                    westLongitude <= longitude || longitude <= eastLongitude
                }
                if (!containsLongitude) {
                    // Extends whichever edge needs fewer degrees to reach the point, and a tie
                    // moves the east edge. Example: with west 10, east 20 and a new point at 30,
                    // westward is 340 and eastward is 10, so east becomes 30.
                    if (westwardDistance(westLongitude, longitude) < eastwardDistance(eastLongitude, longitude)) {
                        westLongitude = longitude
                    } else {
                        eastLongitude = longitude
                    }
                }
            }
            return this
        }

        /**
         * Creates a new [MSLatLngBounds] using the current contents of the `Builder`.
         *
         * @throws IllegalStateException if there were no calls to [include] before calling this method.
         */
        fun build(): MSLatLngBounds {
            // Throws IllegalStateException when include was never called. One included point gives
            // bounds whose corners are both that point.
            Preconditions.checkState(!westLongitude.isNaN(), "no included points")
            return MSLatLngBounds(
                    MSLatLng(minLatitude, westLongitude), MSLatLng(maxLatitude, eastLongitude))
        }
    }

}
