/*
 * Gives the location tests a loopback game server seeded with a place table, a Robolectric
 * application holding location permission and a GPS fix, and a callback that records one answer. A
 * test starts the server, grants permission, sets the fix, passes an Answer to an asynchronous
 * call and then calls await, which keeps running the main looper so that callbacks posted to it
 * are delivered.
 */
package com.bytedance.ttgame.module.location.impl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import gameserver.GameServer;

/**
 * The host's part, for the tests and the example: the game-server stand-in, the user's and the
 * device's side of location, and waiting for an answer.
 */
final class TestHost {
    static final String PLACES = "["
            + "{\"ip\":\"127.0.0.1\",\"latitude\":48.8566,\"longitude\":2.3522,\"country\":\"France\",\"countryCode\":\"FR\","
            + "\"province\":\"Île-de-France\",\"city\":\"Paris\",\"district\":\"Paris 1er\",\"countryAsciName\":\"France\","
            + "\"provinceAsciName\":\"Ile-de-France\",\"cityAsciName\":\"Paris\",\"districtAsciName\":\"Paris 1er\","
            + "\"countryId\":3017382,\"provinceId\":3012874,\"cityId\":2988507,\"districtId\":6618607,\"isDisputed\":false},"
            + "{\"latitude\":35.6762,\"longitude\":139.6503,\"country\":\"日本\",\"countryCode\":\"JP\",\"province\":\"東京都\","
            + "\"city\":\"東京\",\"district\":\"千代田区\",\"countryAsciName\":\"Japan\",\"provinceAsciName\":\"Tokyo\","
            + "\"cityAsciName\":\"Tokyo\",\"districtAsciName\":\"Chiyoda\",\"countryId\":1861060,\"provinceId\":1850144,"
            + "\"cityId\":1850147,\"districtId\":1864134,\"isDisputed\":false}]";

    private TestHost() {
    }

    /**
     * Binds the port in GSDK_SERVER_URL, so while an earlier server still holds it this start
     * throws an IOException; stop each server when its test ends.
     */
    static GameServer startServer(String places) throws IOException {
        return GameServer.start(ChannelConstants.GSDK_SERVER_URL, places);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user grants location in Android's dialog. */
    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device's GPS is on and has a fix here. */
    static void setDeviceLocation(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is stored only as GPS's last known location with the provider switched on; no
        // location updates are fed, so only code that reads the last known location sees it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Records the one answer of an asynchronous call. */
    static final class Answer<T> implements LbsCallback<T> {
        volatile T result;
        volatile ErrorRep error;
        private volatile boolean done;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            // done is volatile and written after result, so once await reads done as true the
            // result is already visible to it.
            done = true;
        }

        @Override
        public void onFailed(ErrorRep error) {
            this.error = error;
            done = true;
        }

        /** Runs the main looper, as Android would, until the answer comes (10 s at most). */
        Answer<T> await() throws InterruptedException {
            // After 10 000 ms the loop returns anyway with result and error both null, so callers
            // must check them.
            long end = System.currentTimeMillis() + 10_000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }
}
