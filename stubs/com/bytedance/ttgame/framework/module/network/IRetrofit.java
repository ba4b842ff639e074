package com.bytedance.ttgame.framework.module.network;

/**
 * Stand-in for the game SDK framework's HTTP client: implements an endpoint interface.
 */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
