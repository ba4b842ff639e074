/*
 * Plain mutable holder: each setter stores its value as given, with no checks, and each getter
 * returns it. Nothing is derived between fields. Whoever fills an instance must keep the names,
 * their ASCII forms, the coordinate and the ids of one place together.
 */
package com.bytedance.ttgame.sdk.module.location.model;

/**
 * Where the user is, as the game reads it: the place's names, their ASCII forms, the coordinate
 * and, when enabled, the places' GeoName ids (0 otherwise).
 */
public class Location {
    /**
     * The names are null until set.
     */
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String district;
    /**
     * False until set.
     */
    private boolean disputed;
    /**
     * Latitude and longitude are 0.0 until set, so an unset coordinate cannot be told apart from a
     * real point where the equator meets the prime meridian.
     */
    private double latitude;
    private double longitude;
    /**
     * ASCII forms of the four names above, in the same country, province, city, district order;
     * null until set.
     */
    private String countryAsci;
    private String provinceAsci;
    private String cityAsci;
    private String districtAsci;
    /**
     * The four ids follow the country, administrative area, city, district order.
     */
    private long countryGeoNameId;
    private long administrativeAreaGeoNameId;
    private long cityGeoNameId;
    private long districtGeoNameId;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public boolean isDisputed() {
        return disputed;
    }

    /**
     * The getter is named isDisputed, following boolean bean naming, so the property reads as
     * disputed.
     */
    public void setDisputed(boolean disputed) {
        this.disputed = disputed;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountryAsci() {
        return countryAsci;
    }

    public void setCountryAsci(String countryAsci) {
        this.countryAsci = countryAsci;
    }

    public String getProvinceAsci() {
        return provinceAsci;
    }

    public void setProvinceAsci(String provinceAsci) {
        this.provinceAsci = provinceAsci;
    }

    public String getCityAsci() {
        return cityAsci;
    }

    public void setCityAsci(String cityAsci) {
        this.cityAsci = cityAsci;
    }

    public String getDistrictAsci() {
        return districtAsci;
    }

    public void setDistrictAsci(String districtAsci) {
        this.districtAsci = districtAsci;
    }

    public long getCountryGeoNameId() {
        return countryGeoNameId;
    }

    public void setCountryGeoNameId(long countryGeoNameId) {
        this.countryGeoNameId = countryGeoNameId;
    }

    public long getAdministrativeAreaGeoNameId() {
        return administrativeAreaGeoNameId;
    }

    public void setAdministrativeAreaGeoNameId(long administrativeAreaGeoNameId) {
        this.administrativeAreaGeoNameId = administrativeAreaGeoNameId;
    }

    public long getCityGeoNameId() {
        return cityGeoNameId;
    }

    public void setCityGeoNameId(long cityGeoNameId) {
        this.cityGeoNameId = cityGeoNameId;
    }

    public long getDistrictGeoNameId() {
        return districtGeoNameId;
    }

    public void setDistrictGeoNameId(long districtGeoNameId) {
        this.districtGeoNameId = districtGeoNameId;
    }
}
