package com.bytedance.ttgame.module.location.api.model.lbs;

/**
 * A successful call that returns no data: the server's code and message.
 */
public class NoDataResult {

    public NoDataResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The server's own code, unlike ErrorRep's ErrorCode ordinal.
     */
    public int code;
    public String message;
}
