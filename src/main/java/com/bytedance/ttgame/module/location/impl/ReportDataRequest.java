/*
 * Body of the poi/report call: the points to store in a data set, sent with the app id and access
 * token.
 */
package com.bytedance.ttgame.module.location.impl;

import java.util.List;

public class ReportDataRequest {

    public ReportDataRequest(String dataSet, int appId, String accessToken, List<Point> points) {
        this.dataSet = dataSet;
        this.appId = appId;
        this.accessToken = accessToken;
        this.points = points;
    }

    public String dataSet;
    public int appId;
    public String accessToken;
    public List<Point> points;
}
