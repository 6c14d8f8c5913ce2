/*
 * Stand-in for the Huawei SDK, which is not served by the package registry. Only the members the
 * code calls; Huawei Mobile Services are reported as unavailable, so the GMS path is taken.
 */
package com.huawei.hms.maps.model;

public final class Marker {
    private LatLng position;
    private float zIndex;
    private String title;
    private String snippet;
    private boolean draggable;
    private boolean visible = true;
    private boolean flat;
    private float rotation;
    private float alpha = 1f;
    private Object tag;

    /**
     * Every marker returns the same empty ID, unlike the real map, which gives each marker its
     * own.
     */
    public String getId() {
        return "";
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isFlat() { return flat; }
    public void setFlat(boolean flat) { this.flat = flat; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    public void remove() {
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void setAnchor(float anchorU, float anchorV) {
    }

    public void setInfoWindowAnchor(float anchorU, float anchorV) {
    }

    public void showInfoWindow() {
    }

    public void hideInfoWindow() {
    }

    /**
     * Stays false even after showInfoWindow, which does nothing here.
     */
    public boolean isInfoWindowShown() {
        return false;
    }
}
