/*
 * Builds a readable summary of the region that reverse geocoding gives for one coordinate, after
 * first installing that coordinate as the library's mock location. It returns null when geocoding
 * throws or yields nothing.
 */
package com.bytedance.ttgame.module.location.impl;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.BaseLocate;
import com.bytedance.bdlocation.client.BDLocationConfig;

public class BDLocationTest {
    public static String testGetCountryCode(double latitude, double longitude){
        BDLocation mockLocation = new BDLocation("Mock", "Mock");
        mockLocation.setLatitude(latitude);
        mockLocation.setLongitude(longitude);
        // The mock location goes into the shared BDLocationConfig and is not cleared when this
        // method returns, so it affects later lookups in the same process.
        BDLocationConfig.setMockLocation(mockLocation);

        try {
            BDLocation bdLocation = new BDLocation("Android", "Android");
            bdLocation.setLatitude(latitude);
            bdLocation.setLongitude(longitude);
            BDLocation geocodeResult = null;
            // This inner catch turns a geocoding exception into a null result, which the check
            // below returns; the outer catch covers the getters and string building.
            try {
                geocodeResult = BaseLocate.getGeocodeResult(bdLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(geocodeResult == null){
                return null;
            }
            String country = geocodeResult.getCountry();
            String province = geocodeResult.getAdministrativeArea();
            String city = geocodeResult.getCity();
            String countryCode = geocodeResult.getCountryCode();
            boolean isDisputed = geocodeResult.getIsDisputed();
            return "country: " + country + "   city: " + city + "     province: " + province + "  countryCode: "+ countryCode + " mIsDisputed: " + isDisputed;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
