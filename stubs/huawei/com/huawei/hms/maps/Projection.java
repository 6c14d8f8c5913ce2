/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hms.maps;

import android.graphics.Point;

import com.huawei.hms.maps.model.LatLng;

public final class Projection {
    public LatLng fromScreenLocation(Point point) {
        return new LatLng(0, 0);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point();
    }
}
