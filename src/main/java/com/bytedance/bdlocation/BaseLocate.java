package com.bytedance.bdlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bytedance.bdlocation.client.BDLocationConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.optional.location.LocationInfoCollector;

/**
 * Locating basics: the device's last known location, and the location server's place for a
 * coordinate or for this device's network address.
 */
public final class BaseLocate {
    /**
     * Order only matters on a tie: the newest fix by time wins, and on equal times the provider
     * listed earlier stays.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private BaseLocate() {
    }

    /**
     * Asks the location server at the configured base URL for the place at the location's
     * coordinate. Returns the coordinate with the place's fields, or null when the server knows no
     * place; throws when the server can't be asked or refuses.
     */
    public static BDLocation getGeocodeResult(BDLocation location) throws IOException, JSONException {
        // Coordinates go out as Double.toString text with no encoding. 39.9 becomes
        // "latitude=39.9", but 0.0001 becomes "1.0E-4".
        BDLocation place = fetchPlace("location/geocode?latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude(),
                location.getProvider());
        if (place != null) {
            // The server's coordinate is replaced by the one asked about, so callers get back the
            // point they passed.
            place.setLatitude(location.getLatitude());
            place.setLongitude(location.getLongitude());
        }
        return place;
    }

    /**
     * The location server's place for this device's network address, or null when it knows none.
     */
    public static BDLocation getIpLocation() throws IOException, JSONException {
        return fetchPlace("location/ip", "IP");
    }

    /**
     * The newest last known location among the device's providers; null without location permission
     * or when no provider has one.
     */
    public static BDLocation getLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location last = LocationInfoCollector.getLastKnownLocation(locationManager, provider);
            // Strict ">": a later provider must be newer to replace the current pick.
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        return newest == null ? null : toBDLocation(newest);
    }

    /**
     * Copies only latitude, longitude and time. Accuracy, altitude, speed and bearing keep
     * Location's defaults.
     */
    public static BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation(location.getProvider(), "Android");
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        bdLocation.setTime(location.getTime());
        return bdLocation;
    }

    private static BDLocation fetchPlace(String path, String provider) throws IOException, JSONException {
        // The base URL is joined to the path as is, so it must end with "/".
        HttpURLConnection connection = (HttpURLConnection) new URL(BDLocationConfig.getBaseUrl() + path).openConnection();
        try {
            // Any status but 200 throws, so a null result always means the server answered without
            // data.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("location server answered HTTP " + connection.getResponseCode());
            }
            JSONObject answer;
            try (InputStream in = connection.getInputStream()) {
                answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A missing code reads -1 and counts as a refusal. Only code 0 goes on.
            if (answer.optInt("code", -1) != 0) {
                throw new IOException("location server refused: " + answer.optInt("code", -1) + " " + answer.optString("message"));
            }
            // A missing or non-object data field is an answer with no place, not an error.
            JSONObject data = answer.optJSONObject("data");
            if (data == null) {
                return null;
            }
            BDLocation place = new BDLocation(provider, "Server");
            // A missing coordinate reads NaN. getGeocodeResult overwrites both values;
            // getIpLocation keeps them.
            place.setLatitude(data.optDouble("latitude"));
            place.setLongitude(data.optDouble("longitude"));
            // Missing names stay null rather than empty. Missing ids and isDisputed read as 0 and
            // false.
            place.mCountry = data.optString("country", null);
            place.mCountryCode = data.optString("countryCode", null);
            // The server's "province" fields fill the administrative area and subdivision.
            place.mAdministrativeArea = data.optString("province", null);
            place.mCity = data.optString("city", null);
            place.mDistrict = data.optString("district", null);
            place.mIsDisputed = data.optBoolean("isDisputed");
            place.mCountryAsciName = data.optString("countryAsciName", null);
            place.mSubdivisionAsciName = data.optString("provinceAsciName", null);
            place.mCityAsciName = data.optString("cityAsciName", null);
            place.mDistrictAsciName = data.optString("districtAsciName", null);
            place.mCountryId = data.optLong("countryId");
            place.mSubdivisionId = data.optLong("provinceId");
            place.mCityId = data.optLong("cityId");
            place.mDistrictId = data.optLong("districtId");
            return place;
        } finally {
            // Runs on every path, including the throws above.
            connection.disconnect();
        }
    }
}
