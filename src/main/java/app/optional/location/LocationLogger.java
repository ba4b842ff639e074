/*
 * Wraps android.util.Log with a default tag. The verbose, info, debug and warn overloads all
 * funnel into a three-argument form that logs only while debugEnabled is true, whereas error
 * always logs. The flag starts from BDLocationConfig.isDebug() when the class is initialized and
 * can be changed later with setDebug.
 */
package app.optional.location;

import android.util.Log;

import com.bytedance.bdlocation.client.BDLocationConfig;

/**
 * Logging utilities.
 */

public class LocationLogger {

    public static final String TAG = "BDLocation";

    /**
     * Read once at class initialization, so later changes to the config's debug setting take
     * effect only through setDebug.
     */
    private static boolean debugEnabled = BDLocationConfig.isDebug();

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void verbose(String msg) {
        verbose(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    /**
     * Passing null as the throwable, as the shorter overloads do, logs just the message.
     */
    public static void verbose(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.v(tag, msg, tr);
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.i(tag, msg, tr);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.d(tag, msg, tr);
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (debugEnabled) {
            Log.w(tag, msg, tr);
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        // Errors skip the debug check, so they are written even when debug logging is off.
        Log.e(tag, msg, tr);
    }

    /**
     * The two-String overload treats its first argument as the tag; this one keeps the default tag
     * and attaches the throwable.
     */
    public static void error(String msg, Throwable tr) {
        error(TAG, msg, tr);
    }

}
