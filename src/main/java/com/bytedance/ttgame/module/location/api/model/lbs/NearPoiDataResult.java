package com.bytedance.ttgame.module.location.api.model.lbs;

import java.util.List;
import java.util.Map;

/**
 * The points found near the query point, nearest first.
 */
public class NearPoiDataResult {

    public List<Poi> points;

    /**
     * One point: its key, the data the filters match against, and its coordinate.
     */
    public static class Poi {
        public String primaryKey;
        public Map<String, String> data;
        public double latitude;
        public double longitude;
    }
}
