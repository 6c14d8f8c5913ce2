/*
 * Turns an optional bounding box into corner coordinates: minPoint pairs top-left latitude with
 * bottom-right longitude, maxPoint pairs bottom-right latitude with top-left longitude, and a null
 * box or corner gives 0.0.
 */
package com.briterio.fullmap.model.model

import com.briterio.fullmap.model.pojo.MapOptions

fun MapOptions.BoundingBox?.minPoint(): MapOptions.Coordinate {
    val point = MapOptions.Coordinate()

    point.lat = this?.topLeft?.lat ?: 0.0
    point.lon = this?.bottomRight?.lon ?: 0.0

    return point
}

fun MapOptions.BoundingBox?.maxPoint(): MapOptions.Coordinate {
    val point = MapOptions.Coordinate()

    point.lat = this?.bottomRight?.lat ?: 0.0
    point.lon = this?.topLeft?.lon ?: 0.0

    return point
}
