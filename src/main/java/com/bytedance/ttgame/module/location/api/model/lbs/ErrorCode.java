package com.bytedance.ttgame.module.location.api.model.lbs;

/**
 * Result codes of the location calls; a result carries the ordinal.
 */
public enum ErrorCode {
    /**
     * Callers see ordinals, so adding or reordering constants changes their numbers.
     */
    SUCCESS,
    PARAM_INVALID_ERROR,
    PERMISSION_DENY_ERROR,
    GPS_NOT_OPEN_ERROR,
    NOT_LOGIN_ERROR,
    GET_LOCATION_FAILED_ERROR,
    NET_ERROR,
    REPORT_LOCATION_ERROR,
    GET_NEAR_POI_DATA_ERROR,
    DEL_POI_DATA_ERROR
}
