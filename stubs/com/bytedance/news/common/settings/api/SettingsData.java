package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

/**
 * Stand-in for the settings service's payload: the app settings as JSON.
 */
public class SettingsData {
    private final JSONObject appSettings;

    public SettingsData(JSONObject appSettings) {
        this.appSettings = appSettings;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }
}
