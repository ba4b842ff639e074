/*
 * Holds the location SDK's settings in static volatile fields, so a value written on one thread is
 * seen by readers on the others. Nothing here has a default beyond null, false or 0. init must run
 * before locating, because BDLocationClient reads the context from here. BaseLocate reads the base
 * URL for every server call.
 */
package com.bytedance.bdlocation.client;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.bdlocation.BDLocation;

import app.optional.location.HostInfo;
import app.optional.location.LocationLogger;

/**
 * Process-wide settings of the location SDK: the app context, the location server's base URL, the
 * upload flags that remote settings switch, the host's info and an optional mock location.
 */
public final class BDLocationConfig {
    /**
     * Null until init runs.
     */
    private static volatile Context sContext;
    /**
     * BaseLocate appends paths such as location/ip directly, so the value needs a trailing slash;
     * a base ending in /api would give /apilocation/ip. While it is unset, the URL starts with
     * "null" and new URL fails with MalformedURLException.
     */
    private static volatile String sBaseUrl;
    private static volatile HostInfo sHostInfo;
    /**
     * BDLocationClient checks this before the device's last known location. The mock location is
     * still reverse-geocoded like a real one.
     */
    private static volatile BDLocation sMockLocation;

    /**
     * Each flag below is a plain store: the setters do no checks, and a flag reads false or 0
     * until it is set.
     */
    private static volatile boolean sChineseChannel;
    private static volatile boolean sUploadGPS;
    private static volatile boolean sUpload;
    private static volatile boolean sUploadPoi;
    /**
     * Milliseconds, 0 until set.
     */
    private static volatile long sUploadInterval;
    private static volatile boolean sUploadMccAndSystemRegionInfo;
    private static volatile boolean sUploadBaseSite;
    private static volatile int sWifiNum;
    private static volatile boolean sReportAtStart;

    private BDLocationConfig() {
    }

    public static void init(Application application) {
        // Only the application context is stored, so the static field holds no Activity.
        sContext = application.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        // Reads the runtime log level of LocationLogger.TAG, so the answer can change while the
        // app runs.
        return Log.isLoggable(LocationLogger.TAG, Log.DEBUG);
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    /**
     * Null until the host hands its info in.
     */
    public static HostInfo getHostInfo() {
        return sHostInfo;
    }

    public static void setHostInfo(HostInfo hostInfo) {
        sHostInfo = hostInfo;
    }

    /**
     * While set, BDLocationClient locates here instead of where the device is.
     */
    public static void setMockLocation(BDLocation mockLocation) {
        sMockLocation = mockLocation;
    }

    public static BDLocation getMockLocation() {
        return sMockLocation;
    }

    public static void setChineseChannel(boolean chineseChannel) {
        sChineseChannel = chineseChannel;
    }

    public static boolean isChineseChannel() {
        return sChineseChannel;
    }

    public static void setIsUploadGPS(boolean uploadGPS) {
        sUploadGPS = uploadGPS;
    }

    public static boolean isUploadGPS() {
        return sUploadGPS;
    }

    public static void setUpload(boolean upload) {
        sUpload = upload;
    }

    public static boolean isUpload() {
        return sUpload;
    }

    public static void setUploadPoi(boolean uploadPoi) {
        sUploadPoi = uploadPoi;
    }

    public static boolean isUploadPoi() {
        return sUploadPoi;
    }

    /**
     * @param uploadInterval milliseconds
     */
    public static void setUploadInterval(long uploadInterval) {
        sUploadInterval = uploadInterval;
    }

    public static long getUploadInterval() {
        return sUploadInterval;
    }

    public static void setUploadMccAndSystemRegionInfo(boolean upload) {
        sUploadMccAndSystemRegionInfo = upload;
    }

    public static boolean isUploadMccAndSystemRegionInfo() {
        return sUploadMccAndSystemRegionInfo;
    }

    public static void setUploadBaseSite(boolean uploadBaseSite) {
        sUploadBaseSite = uploadBaseSite;
    }

    public static boolean isUploadBaseSite() {
        return sUploadBaseSite;
    }

    public static void setWifiNum(int wifiNum) {
        sWifiNum = wifiNum;
    }

    public static int getWifiNum() {
        return sWifiNum;
    }

    public static void setReportAtStart(boolean reportAtStart) {
        sReportAtStart = reportAtStart;
    }

    public static boolean isReportAtStart() {
        return sReportAtStart;
    }
}
