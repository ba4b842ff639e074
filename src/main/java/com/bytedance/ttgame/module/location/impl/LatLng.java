package com.bytedance.ttgame.module.location.impl;

/**
 * A coordinate; built with longitude first, then latitude.
 */
public class LatLng {

    /**
     * Arguments are longitude then latitude, the reverse of the class name.
     */
    public LatLng(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double longitude;
    public double latitude;
}
