package com.bytedance.ttgame.sdk.module.core.internal;

/**
 * Stand-in for the SDK core's config and sign-in state (sign-in is not rebuilt): the host's app id,
 * and the signed-in user's id and token, empty until the host signs someone in.
 */
public class GameSdkConfig {
    private static volatile String uniqueId = "";
    private static volatile String accessToken = "";

    public int appId;

    public static String getUniqueId() {
        return uniqueId;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * The host's sign-in; empty strings sign the user out.
     */
    public static void signIn(String userId, String token) {
        uniqueId = userId;
        accessToken = token;
    }
}
