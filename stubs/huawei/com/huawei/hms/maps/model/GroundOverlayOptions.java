/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hms.maps.model;

/**
 * Records each builder setting and hands it back unchanged through the matching getter; every
 * setter returns this for chaining, and an unset value keeps its field default, such as a centred
 * anchor of 0.5, 0.5 and visible true.
 */
public final class GroundOverlayOptions {
    private LatLng location;
    private float width;
    private float height;
    private LatLngBounds bounds;
    private float bearing;
    private BitmapDescriptor image;
    private float zIndex;
    private boolean visible = true;
    private float transparency;
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private boolean clickable;

    public LatLng getLocation() { return location; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public LatLngBounds getBounds() { return bounds; }
    public float getBearing() { return bearing; }
    public BitmapDescriptor getImage() { return image; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public float getTransparency() { return transparency; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public boolean isClickable() { return clickable; }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) { this.bounds = bounds; return this; }
    public GroundOverlayOptions position(LatLng location, float width) { this.location = location; this.width = width; return this; }
    public GroundOverlayOptions position(LatLng location, float width, float height) { this.location = location; this.width = width; this.height = height; return this; }
    public GroundOverlayOptions image(BitmapDescriptor image) { this.image = image; return this; }
    public GroundOverlayOptions bearing(float bearing) { this.bearing = bearing; return this; }
    public GroundOverlayOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public GroundOverlayOptions visible(boolean visible) { this.visible = visible; return this; }
    public GroundOverlayOptions transparency(float transparency) { this.transparency = transparency; return this; }
    public GroundOverlayOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public GroundOverlayOptions clickable(boolean clickable) { this.clickable = clickable; return this; }
}
