package com.bytedance.ttgame.framework.module.network;

import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * Stand-in for the game SDK framework's network service: makes HTTP clients for a base URL.
 */
public interface IRetrofitService extends IService {
    IRetrofit createNewRetrofit(String baseUrl);
}
