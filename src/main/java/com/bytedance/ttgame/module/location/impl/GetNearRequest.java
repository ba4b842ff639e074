package com.bytedance.ttgame.module.location.impl;

import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;

import java.util.List;

/**
 * Asks for the points within radius metres of the query point (longitude first, then latitude)
 * that match every filter; location is where the device is.
 */
public class GetNearRequest {

    /**
     * Longitude comes before latitude, as in LatLng. Swapping them silently asks about another
     * place.
     */
    public GetNearRequest(String dataSet, int appId, String accessToken, double longitude, double latitude, int radius,
                          LatLng location, List<PoiFilter> filters) {
        this.dataSet = dataSet;
        this.appId = appId;
        this.accessToken = accessToken;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.location = location;
        this.filters = filters;
    }

    public String dataSet;
    public int appId;
    public String accessToken;
    public double longitude;
    public double latitude;
    public int radius;
    /**
     * The device's own position, kept apart from the query point, which may differ from it.
     */
    public LatLng location;
    public List<PoiFilter> filters;
}
