package com.bytedance.ttgame.module.location.api.model.lbs;

/**
 * A failed call: a code (ErrorCode ordinal) and a message.
 */
public class ErrorRep {

    public ErrorRep(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Public and mutable; nothing here checks code against ErrorCode.
     */
    public int code;
    public String message;
}
