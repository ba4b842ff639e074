/*
 * Static wrappers that read location, cell, Wi-Fi and SIM data only after a permission check
 * through PermissionChecker. When the check fails, they return null or an empty list instead of
 * calling the system API. Each location query is gated on ACCESS_FINE_LOCATION. Some methods check
 * against the caller's Context, and others check against the globally configured one.
 */
package app.optional.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission-guarded access to location, cell, wifi and SIM information.
 */
public class LocationInfoCollector {

    private LocationInfoCollector() {

    }

    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(LocationManager lm, String provider) {
        // A missing manager, an empty provider or a missing permission all yield null, so callers
        // cannot tell these cases apart.
        if (lm != null && !TextUtils.isEmpty(provider)) {
            return PermissionChecker.hasAnyPermission(
                                Manifest.permission.ACCESS_FINE_LOCATION) ?
                                    lm.getLastKnownLocation(provider) : null;
        }

        return null;
    }

    public static List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return null;
        }
        List<CellInfo> result = null;
        // Throwable is caught, so any failure of the telephony call, including SecurityException,
        // is logged and the method returns null.
        try {
            if(PermissionChecker.hasAnyPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    result = telephonyManager.getAllCellInfo();
                }
            }
        } catch (Throwable throwable) {
            LocationLogger.error("LocationInfoCollector#getAllCellInfo occur throwable !");
        }
        return result;
    }

    public static CellLocation getCellLocation(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return null;
        }
        // Unlike getAllCellInfo, any exception from getCellLocation propagates to the caller.
        return PermissionChecker.hasAnyPermission(Manifest.permission.ACCESS_FINE_LOCATION) ?
                telephonyManager.getCellLocation() : null;
    }

    public static WifiInfo getConnectionInfo(Context context, WifiManager wifiManager) {
        if (wifiManager == null) {
            return null;
        }
        // The permission is checked against the passed context, not the global one, so a null
        // context returns null.
        return PermissionChecker.hasAnyPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ?
                        wifiManager.getConnectionInfo() : null;
    }

    public static List<ScanResult> getScanResults(Context context, WifiManager wifiManager) {
        List<ScanResult> list = new ArrayList<>();
        // Without permission, an empty ArrayList is returned rather than null; with permission,
        // the list comes straight from WifiManager.
        if (PermissionChecker.hasAnyPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            list = wifiManager.getScanResults();
        }
        return list;
    }

    public static String getSimOperator(Context ctx) {
        if (ctx == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return null;
        }
        // The operator is read only when the SIM is ready; any other SIM state yields null.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY ? tm.getSimOperator() : null;
    }
}
