package com.bytedance.ttgame.module.location.impl;

import java.util.Map;

/**
 * A point of interest as it is reported: its key, its data and where it is.
 */
public class Point {

    /**
     * primaryKey is the key that DelDataRequest later names to delete the point.
     */
    public Point(String primaryKey, Map<String, String> data, LatLng latLng) {
        this.primaryKey = primaryKey;
        this.data = data;
        this.latLng = latLng;
    }

    public String primaryKey;
    public Map<String, String> data;
    public LatLng latLng;
}
