/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers points in a list that the getter returns live and keeps each chained setting as given,
 * defaulting to width 10, opaque black and visible.
 */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private boolean clickable;
    private float width = 10f;
    private int color = 0xff000000;
    private boolean visible = true;
    private boolean geodesic;
    private int jointType;
    private float zIndex;

    public List<LatLng> getPoints() { return points; }
    public PolylineOptions add(LatLng point) { points.add(point); return this; }
    public PolylineOptions addAll(Iterable<LatLng> newPoints) { for (LatLng p : newPoints) points.add(p); return this; }
    public boolean isClickable() { return clickable; }
    public PolylineOptions clickable(boolean clickable) { this.clickable = clickable; return this; }
    public float getWidth() { return width; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public int getColor() { return color; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public boolean isVisible() { return visible; }
    public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }
    public boolean isGeodesic() { return geodesic; }
    public PolylineOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }
    public int getJointType() { return jointType; }
    public PolylineOptions jointType(int jointType) { this.jointType = jointType; return this; }
    public float getZIndex() { return zIndex; }
    public PolylineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
}
