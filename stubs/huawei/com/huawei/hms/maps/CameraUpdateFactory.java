/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() { return new CameraUpdate(); }
    public static CameraUpdate zoomOut() { return new CameraUpdate(); }
    public static CameraUpdate scrollBy(float xPixel, float yPixel) { return new CameraUpdate(); }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(); }
    public static CameraUpdate zoomBy(float amount) { return new CameraUpdate(); }
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) { return new CameraUpdate(); }
    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(); }
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(); }
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) { return new CameraUpdate(); }
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) { return new CameraUpdate(); }
}
