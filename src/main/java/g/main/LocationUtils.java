package g.main;

import android.content.Context;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.BaseLocate;
import com.bytedance.ttgame.module.location.impl.LocationService;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import app.optional.location.LocationLogger;

/**
 * Synchronous location look-ups for the game; they ask the location server, so call them off the
 * main thread.
 */
public final class LocationUtils {
    /**
     * Volatile because the host sets it on one thread and other threads read it.
     */
    private static volatile boolean sGeoNameIdEnabled = false;

    private LocationUtils() {
    }

    /**
     * Where the device is now: its last known location, reverse-geocoded; null when unknown.
     */
    public static Location getLocation(Context context) {
        // Uses only the last known location and requests no fresh fix, so a device with none gives
        // null even with location on.
        BDLocation device = BaseLocate.getLastKnownLocation(context);
        if (device == null) {
            return null;
        }
        try {
            // Failures and refusals are logged and end as null, the same as when no place is
            // known.
            return toLocation(BaseLocate.getGeocodeResult(device));
        } catch (Exception e) {
            LocationLogger.error("LocationUtils#getLocation failed", e);
            return null;
        }
    }

    /**
     * The location server's place for this device's network address; null when unknown.
     */
    public static Location getLocationByIp(Context context) {
        try {
            return toLocation(BaseLocate.getIpLocation());
        } catch (Exception e) {
            LocationLogger.error("LocationUtils#getLocationByIp failed", e);
            return null;
        }
    }

    private static Location toLocation(BDLocation place) {
        // The server's answer of no place passes through as null.
        return place == null ? null : LocationService.bdLocationToLocation(place);
    }

    /**
     * Whether locations carry GeoName ids; off unless the host switches it on.
     */
    public static boolean isGeoNameIdEnabled() {
        return sGeoNameIdEnabled;
    }

    public static void setGeoNameIdEnabled(boolean enabled) {
        sGeoNameIdEnabled = enabled;
    }
}
