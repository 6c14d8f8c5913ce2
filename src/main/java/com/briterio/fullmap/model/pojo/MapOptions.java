package com.briterio.fullmap.model.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The festival map's options, as the API sends them: whether the map is published and the area it
 * covers.
 */
public class MapOptions {

    public boolean published = false;

    public BoundingBox bounding_box;

    /**
     * The covered area, from its top-left to its bottom-right corner.
     */
    public static class BoundingBox {

        @SerializedName("top_left")
        public Coordinate topLeft;

        @SerializedName("bottom_right")
        public Coordinate bottomRight;
    }

    public static class Coordinate {

        public double lat;

        public double lon;
    }
}
