/*
 * Runs one locate request per call and ends it with exactly one callback, unless stopLocation
 * comes first. getLocation moves the work to a location worker thread. There, locate checks
 * permission and the host switch, then tries the mock location and then the last known location.
 * When neither gives a location, it registers listeners on every enabled provider, on the GNSS
 * looper, with a timeout. The first fix is reverse-geocoded through the location server. mFinished
 * is shared by success, failure and stop, so only the first of them reports.
 */
package com.bytedance.bdlocation.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.BaseLocate;

import java.util.concurrent.atomic.AtomicBoolean;

import app.optional.location.LocationConfigChecker;
import app.optional.location.LocationThreads;
import app.optional.location.PermissionChecker;
import g.optional.location.LogUtil;

/**
 * One-shot locate: the mock location when the config holds one, else the device's last known
 * location or its first fix within the timeout; reverse-geocoded, then reported once.
 */
public class BDLocationClient {
    private final String mBusinessName;
    /**
     * Whichever of geocode, fail or stopLocation flips this first wins; the others see true and
     * report nothing. A fix that lands after the timeout is dropped this way.
     */
    private final AtomicBoolean mFinished = new AtomicBoolean(false);
    /**
     * Only written to the log in getLocation.
     */
    private int mLocationMode;
    /**
     * Stays 0 unless setLocationTimeOut is called, and then the timeout is posted with no delay.
     */
    private long mLocationTimeOut;
    /**
     * These three are set together under the lock in locate and cleared by stopUpdates. A non-null
     * mLocationListener means updates and the timeout are still pending.
     */
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    private Handler mTimeOutHandler;

    public BDLocationClient(String businessName) {
        mBusinessName = businessName;
    }

    public BDLocationClient setLocationMode(int locationMode) {
        mLocationMode = locationMode;
        return this;
    }

    /**
     * @param locationTimeOut milliseconds to wait for a fix
     */
    public BDLocationClient setLocationTimeOut(long locationTimeOut) {
        mLocationTimeOut = locationTimeOut;
        return this;
    }

    /**
     * Locates off the main thread; the callback runs once, on a location worker thread.
     */
    public void getLocation(Callback callback) {
        LogUtil.log(mBusinessName + " getLocation, mode " + mLocationMode);
        LocationThreads.post(() -> locate(callback));
    }

    /**
     * Ends a pending request: no callback comes after this.
     */
    public void stopLocation() {
        // Setting the flag before removing updates means a fix or timeout already queued on the
        // looper can no longer report. If locate has not yet taken its lock, it sees the flag and
        // registers nothing.
        mFinished.set(true);
        stopUpdates();
    }

    @SuppressLint("MissingPermission")
    private void locate(Callback callback) {
        // PermissionChecker answers false while the config holds no context.
        Context context = BDLocationConfig.getContext();
        if (!PermissionChecker.hasAnyPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            fail(callback, "location permission not granted");
            return;
        }
        if (!LocationConfigChecker.isEnabled()) {
            fail(callback, "location is disabled by the host");
            return;
        }
        BDLocation location = BDLocationConfig.getMockLocation();
        if (location == null) {
            location = BaseLocate.getLastKnownLocation(context);
        }
        if (location != null) {
            geocode(location, callback);
            return;
        }
        // Pairs with the synchronized stopUpdates. If stopLocation ran first, nothing is
        // registered; otherwise stopUpdates only sees the listener after the manager and the
        // handler are set.
        synchronized (this) {
            if (mFinished.get()) {
                return;
            }
            Looper looper = LocationThreads.getGnssLooper();
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            mTimeOutHandler = new Handler(looper);
            // The first fix from any provider removes all updates and the timeout, then geocodes
            // on the looper's thread.
            mLocationListener = fix -> {
                stopUpdates();
                geocode(BaseLocate.toBDLocation(fix), callback);
            };
            // No minimum time or distance is set, so whichever enabled provider answers first
            // wins.
            for (String provider : mLocationManager.getProviders(true)) {
                mLocationManager.requestLocationUpdates(provider, 0L, 0f, mLocationListener, looper);
            }
            // A fix and the timeout can both fire; mFinished lets only the first one report.
            mTimeOutHandler.postDelayed(() -> {
                stopUpdates();
                fail(callback, "no location fix within " + mLocationTimeOut + " ms");
            }, mLocationTimeOut);
        }
    }

    /**
     * Does nothing once the listener is cleared, so repeated calls from the fix, the timeout and
     * stopLocation are harmless. Passing null to removeCallbacksAndMessages drops the pending
     * timeout.
     */
    private synchronized void stopUpdates() {
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mTimeOutHandler.removeCallbacksAndMessages(null);
            mLocationListener = null;
        }
    }

    /**
     * Blocks on the network call. An exception or a null place is turned into a failure. A place
     * is reported only when no success, failure or stop has finished the request yet.
     */
    private void geocode(BDLocation location, Callback callback) {
        BDLocation place;
        try {
            place = BaseLocate.getGeocodeResult(location);
        } catch (Exception e) {
            fail(callback, "reverse geocoding failed: " + e.getMessage());
            return;
        }
        if (place == null) {
            fail(callback, "no place is known at this location");
        } else if (mFinished.compareAndSet(false, true)) {
            callback.onLocationChanged(place);
        }
    }

    /**
     * Reports at most once. A failure that arrives after a success, a stop or an earlier failure
     * is dropped.
     */
    private void fail(Callback callback, String message) {
        if (mFinished.compareAndSet(false, true)) {
            callback.onError(new BDLocationException(message));
        }
    }

    public interface Callback {
        void onLocationChanged(@Nullable BDLocation location);

        void onError(@Nullable BDLocationException exception);
    }
}
