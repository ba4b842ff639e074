/*
 * Extends the platform Location with the place that reverse geocoding found. The place fields are
 * package-private so that BaseLocate, in the same package, fills them from the server's answer;
 * the getters only read them.
 */
package com.bytedance.bdlocation;

import android.location.Location;

/**
 * A coordinate together with the place that reverse geocoding found for it; the place fields are
 * filled by BaseLocate.
 */
public class BDLocation extends Location {
    /**
     * Passed in by whoever creates the object: BaseLocate uses "Android" for a device fix and
     * "Server" for a server answer.
     */
    private final String mLocationSource;

    /**
     * Each name is null when the server's answer lacks its key, since BaseLocate reads the names
     * with optString and a null default.
     */
    String mCountry;
    String mCountryCode;
    String mAdministrativeArea;
    String mCity;
    String mDistrict;
    boolean mIsDisputed;
    String mCountryAsciName;
    /**
     * The subdivision fields are filled from the server's province keys.
     */
    String mSubdivisionAsciName;
    String mCityAsciName;
    String mDistrictAsciName;
    /**
     * Ids read 0 when the server omits them.
     */
    long mCountryId;
    long mSubdivisionId;
    long mCityId;
    long mDistrictId;

    public BDLocation(String provider, String locationSource) {
        super(provider);
        mLocationSource = locationSource;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getAdministrativeArea() {
        return mAdministrativeArea;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public boolean getIsDisputed() {
        return mIsDisputed;
    }

    public String getCountryAsciName() {
        return mCountryAsciName;
    }

    public String getSubdivisionAsciName() {
        return mSubdivisionAsciName;
    }

    public String getCityAsciName() {
        return mCityAsciName;
    }

    public String getDistrictAsciName() {
        return mDistrictAsciName;
    }

    public long getCountryId() {
        return mCountryId;
    }

    public long getSubdivisionId() {
        return mSubdivisionId;
    }

    public long getCityId() {
        return mCityId;
    }

    public long getDistrictId() {
        return mDistrictId;
    }
}
