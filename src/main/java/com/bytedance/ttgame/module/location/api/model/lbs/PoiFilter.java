package com.bytedance.ttgame.module.location.api.model.lbs;

/**
 * Keeps only the points whose data holds value under key.
 */
public class PoiFilter {

    /**
     * Several filters in one request must all hold for a point to be kept.
     */
    public PoiFilter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key;
    public String value;
}
