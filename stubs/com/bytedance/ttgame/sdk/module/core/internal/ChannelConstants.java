package com.bytedance.ttgame.sdk.module.core.internal;

/**
 * Stand-in for the SDK core's channel constants. The game server's URL comes from the system
 * property gsdk.server.url and defaults to this machine's loopback.
 */
public final class ChannelConstants {
    public static final String GSDK_SERVER_URL = System.getProperty("gsdk.server.url", "http://127.0.0.1:18080/");

    private ChannelConstants() {
    }
}
