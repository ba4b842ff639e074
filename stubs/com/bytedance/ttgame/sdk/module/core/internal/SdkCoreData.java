package com.bytedance.ttgame.sdk.module.core.internal;

/**
 * Stand-in for the SDK core's data holder: the host's config.
 */
public final class SdkCoreData {
    private static final SdkCoreData INSTANCE = new SdkCoreData();

    private final GameSdkConfig config = new GameSdkConfig();

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    public GameSdkConfig getConfig() {
        return config;
    }
}
