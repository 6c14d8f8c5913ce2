package com.briterio.fullmap.model.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.heatmaps.WeightedLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The heat map service's answer: the crowd points with their weight (0..1), and the colours for
 * low and full intensity (null: the map's defaults).
 */
public class HeatMapPoints {

    public String startColor;

    public String endColor;

    public List<Point> points;

    public static class Point {

        public double lat;

        public double lon;

        public double weight;
    }

    /**
     * No points give an empty list.
     */
    public List<WeightedLatLng> toWeightLatLong() {
        List<WeightedLatLng> weighted = new ArrayList<>();
        if (points != null) {
            for (Point point : points) {
                weighted.add(new WeightedLatLng(new LatLng(point.lat, point.lon), point.weight));
            }
        }
        return weighted;
    }
}
