/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects outline points and holes into lists that the getters return live, copies each hole into
 * a new list, and chains its setters, with defaults of stroke width 10 and opaque black stroke.
 */
public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private final List<List<LatLng>> holes = new ArrayList<>();
    private float strokeWidth = 10f;
    private int strokeColor = 0xff000000;
    private int strokeJointType;
    private float zIndex;
    private boolean visible = true;
    private boolean geodesic;
    private boolean clickable;

    public List<LatLng> getPoints() { return points; }
    public PolygonOptions add(LatLng point) { points.add(point); return this; }
    public PolygonOptions addAll(Iterable<LatLng> newPoints) { for (LatLng p : newPoints) points.add(p); return this; }
    public List<List<LatLng>> getHoles() { return holes; }
    public PolygonOptions addHole(Iterable<LatLng> hole) {
        List<LatLng> list = new ArrayList<>();
        for (LatLng p : hole) list.add(p);
        holes.add(list);
        return this;
    }
    public float getStrokeWidth() { return strokeWidth; }
    public PolygonOptions strokeWidth(float width) { strokeWidth = width; return this; }
    public int getStrokeColor() { return strokeColor; }
    public PolygonOptions strokeColor(int color) { strokeColor = color; return this; }
    public int getStrokeJointType() { return strokeJointType; }
    public PolygonOptions strokeJointType(int jointType) { strokeJointType = jointType; return this; }
    public float getZIndex() { return zIndex; }
    public PolygonOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public boolean isVisible() { return visible; }
    public PolygonOptions visible(boolean visible) { this.visible = visible; return this; }
    public boolean isGeodesic() { return geodesic; }
    public PolygonOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }
    public boolean isClickable() { return clickable; }
    public PolygonOptions clickable(boolean clickable) { this.clickable = clickable; return this; }
}
