/*
 * Carries a result code, an optional message and a location back to location callbacks; the
 * constructor leaves msg unset.
 */
package com.bytedance.ttgame.module.location.api.model.lbs;

import com.bytedance.ttgame.sdk.module.location.model.Location;

public class LocationDataResult {

    public LocationDataResult(int code, Location location) {
        this.code = code;
        this.location = location;
    }

    public int code;
    public String msg;
    public Location location;
}
