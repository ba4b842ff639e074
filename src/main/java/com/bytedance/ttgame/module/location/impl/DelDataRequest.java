/*
 * Body of the poi/delete call: the points to remove, named by primary key within a data set, sent
 * with the app id and access token.
 */
package com.bytedance.ttgame.module.location.impl;

import java.util.List;

public class DelDataRequest {

    public DelDataRequest(String dataSet, int appId, String accessToken, List<String> primaryKeys) {
        this.dataSet = dataSet;
        this.appId = appId;
        this.accessToken = accessToken;
        this.primaryKeys = primaryKeys;
    }

    public String dataSet;
    public int appId;
    public String accessToken;
    public List<String> primaryKeys;
}
