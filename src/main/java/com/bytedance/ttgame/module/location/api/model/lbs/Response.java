package com.bytedance.ttgame.module.location.api.model.lbs;

/**
 * The game server's answer: code 0 on success, else the code and message of the refusal.
 */
public class Response<T> {
    public int code;
    public String message;
    /**
     * Carries the result only when code is 0.
     */
    public T data;
}
