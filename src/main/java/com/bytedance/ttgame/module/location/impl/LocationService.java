/*
 * Connects the game SDK to the location library and the game server: it configures the library at
 * startup from server settings, takes one-shot device fixes, and reports, queries and deletes POI
 * points. reportPoiData and getNearPoiData run a fixed chain of checks (parameters, location
 * permission, GPS provider, login) and stop at the first failure with a single onFailed call. When
 * every check passes they take a fix through getLocationPoint, which hands the result to a
 * listener on the main thread. They then send a Retrofit request built from the shared retrofit
 * field and map the reply to an ErrorCode ordinal or a success result.
 */
package com.bytedance.ttgame.module.location.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorCode;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorRep;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.module.location.api.model.lbs.Response;
import com.bytedance.ttgame.module.location.impl.permission.LocationPermissionUtil;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import g.main.RetrofitCallback;
import g.main.HttpResponse;
import g.main.SettingsHolder;
import g.main.LocationUtils;
import g.optional.location.LocationResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LocationService implements ILocationService {

    public static String TAG = "LocationService";

    /**
     * Name of the JSON object inside the app settings that requestLocationSetting reads; each
     * REPORT_* constant below is a key inside that object.
     */
    public static final String SETTINGS_ID = "locationsdk";
    public static final String REPORT_DEVICE_INFO = "report_device_info";
    public static final String REPORT_DEVICE_INFO_AT_START = "report_device_info_at_start";
    public static final String REPORT_INTERVAL_SECONDS = "report_interval_seconds";
    public static final String REPORT_AT_START = "report_at_start";
    public static final String REPORT_GPS = "report_gps";
    public static final String REPORT_BSS_MAX = "report_bss_max";
    public static final String REPORT_POI_MAX = "report_poi_max";
    public static final String REPORT_WIFI_MAX = "report_wifi_max";
    /**
     * Fix timeout in milliseconds, so 30 * 1000 = 30000, or 30 seconds, passed to every location
     * client created here.
     */
    private static final int LOCATION_TIMEOUT = 30 * 1000;
    public static final String KEY = "locationsdk";

    /**
     * Created once per service instance against the SDK server URL; every POI call builds its
     * Request proxy from this one instance.
     */
    IRetrofit retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);

    @Override
    public void initLocationSDK(Application application) {
        BDLocationConfig.setChineseChannel(false);
        BDLocationConfig.setIsUploadGPS(false);
        BDLocationConfig.setBaseUrl(ChannelConstants.GSDK_SERVER_URL);
        requestLocationSetting();
        BDLocationConfig.init(application);
    }

    @Override
    public void requestAndUpdateCurrentLocation(Activity activity, LbsCallback<LocationDataResult> callback) {
        String[] permissions = getLocationPermissions();
        // The permission request is asynchronous, so the fix is requested only inside the callback
        // and only on success. The lambda returns null because the callback type expects a return
        // value.
        LocationPermissionUtil.INSTANCE.requestPermissions(activity, permissions, (success, msg) -> {
            if (success) {
                getLocationPoint(callback);
            } else {
                callback.onFailed(new ErrorRep(ErrorCode.PERMISSION_DENY_ERROR.ordinal(), "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            }
            return null;
        });
    }

    /**
     * On API 28 and above, coarse location is requested along with fine location; older versions
     * ask for fine location alone.
     */
    private String[] getLocationPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 28) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return permissions;
    }

    @Override
    public Location getLocationByIp(Context context) {
        return LocationUtils.getLocationByIp(context);
    }

    @Override
    public Location getLocationInfo(Context context) {
        return LocationUtils.getLocation(context);
    }

    @Override
    public void reportPoiData(Activity activity, final String dataSet, final String primaryKey, final Map<String, String> data, final LbsCallback<NoDataResult> callback) {
        if (TextUtils.isEmpty(dataSet) || TextUtils.isEmpty(primaryKey)) {
            callback.onFailed(new ErrorRep(ErrorCode.PARAM_INVALID_ERROR.ordinal(), "dataSet or primaryKey should not be empty"));
            return;
        }
        // If this call brings up the permission dialog, the report stops here with
        // PERMISSION_DENY_ERROR even when the user then grants the permission; a later call goes
        // through.
        boolean denyGPS = checkGPSPermission(activity);
        if (denyGPS) {
            callback.onFailed(new ErrorRep(ErrorCode.PERMISSION_DENY_ERROR.ordinal(), "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            return;
        }
        // The check needs the GPS provider itself to be on; a device with only network location
        // enabled is rejected with GPS_NOT_OPEN_ERROR.
        boolean closeGPS = checkGPSClosed(activity);
        if (closeGPS) {
            callback.onFailed(new ErrorRep(ErrorCode.GPS_NOT_OPEN_ERROR.ordinal(), "please open gps"));
            return;
        }

        // An empty unique id is treated as not logged in; the access token read later is sent with
        // the request.
        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            callback.onFailed(new ErrorRep(ErrorCode.NOT_LOGIN_ERROR.ordinal(), "please login"));
            return;
        }

        // Both listener methods run on the main thread because getLocationPoint posts its results
        // there.
        getLocationPoint(new LocationResultListener() {
            @Override
            public void onSuccess(BDLocation loc) {
                List<Point> points = new ArrayList<Point>();
                // The fix goes into LatLng as longitude first, then latitude; a fix at latitude
                // 30.5 and longitude 114.3 becomes new LatLng(114.3, 30.5).
                points.add(new Point(primaryKey, data, new LatLng(loc.getLongitude(), loc.getLatitude())));
                ReportDataRequest request = new ReportDataRequest(dataSet,
                    SdkCoreData.getInstance().getConfig().appId,
                    GameSdkConfig.getAccessToken(), points);

                // A new Request proxy is created from the shared retrofit on every report.
                Request req = retrofit.create(Request.class);
                req.reportPOIData(request).enqueue(new RetrofitCallback<Response<Object>>() {
                    @Override
                    public void onResponse(Call<Response<Object>> call, HttpResponse<Response<Object>> response) {
                        // Body code 0 means success. A non-zero code is reported with the code and
                        // message joined without a separator; code 1001 with message "bad" becomes
                        // "1001bad".
                        if (response != null && response.isSuccessful()) {
                            if (response.body().code == 0) {
                                callback.onSuccess(new NoDataResult(response.body().code, response.body().message));
                            } else {
                                callback.onFailed(new ErrorRep(ErrorCode.REPORT_LOCATION_ERROR.ordinal(), response.body().code + response.body().message));
                            }
                        } else {
                            callback.onFailed(new ErrorRep(ErrorCode.REPORT_LOCATION_ERROR.ordinal(), "report data failed,http status:" + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Response<Object>> call, Throwable throwable) {
                        // Any transport failure maps to NET_ERROR, and the throwable's details are
                        // not passed on.
                        callback.onFailed(new ErrorRep(ErrorCode.NET_ERROR.ordinal(), "network abnormal,request failed"));
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(new ErrorRep(ErrorCode.GET_LOCATION_FAILED_ERROR.ordinal(), "get location failed:" + msg));
            }
        });

    }

    /**
     * Creates a new client for every call and asks for one fix with mode 2 and the 30-second
     * timeout. The result is posted to the main thread, and the client is stopped after either
     * callback, so each call produces one listener notification.
     */
    private void getLocationPoint(LocationResultListener listener) {
        BDLocationClient client = new BDLocationClient("projectG-lbs");
        client.setLocationMode(2).setLocationTimeOut(LOCATION_TIMEOUT).getLocation(new BDLocationClient.Callback() {
            @Override
            public void onLocationChanged(@Nullable BDLocation bdLocation) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (bdLocation == null) {
                        listener.onFailed("get location failed");
                    } else {
                        listener.onSuccess(bdLocation);
                    }
                });

                // stopLocation runs right after the post, so it may finish before the listener has
                // run on the main thread.
                client.stopLocation();
            }

            @Override
            public void onError(@Nullable BDLocationException e) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (e != null) {
                        listener.onFailed(e.getMessage());
                    } else {
                        // A failure with no exception is still reported, with the literal message
                        // "null".
                        listener.onFailed("null");
                    }
                });
                client.stopLocation();
            }
        });
    }

    /**
     * Variant used by requestAndUpdateCurrentLocation. It converts the fix into a Location with
     * code SUCCESS, and it reports a null fix as NET_ERROR instead of a location error.
     */
    private void getLocationPoint(LbsCallback<LocationDataResult> callback) {
        BDLocationClient client = new BDLocationClient("projectG-lbs");
        client.setLocationMode(2).setLocationTimeOut(LOCATION_TIMEOUT).getLocation(new BDLocationClient.Callback() {
            @Override
            public void onLocationChanged(@Nullable BDLocation bdLocation) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (bdLocation != null) {
                        Location location = bdLocationToLocation(bdLocation);
                        callback.onSuccess(new LocationDataResult(ErrorCode.SUCCESS.ordinal(), location));
                    } else {
                        callback.onFailed(new ErrorRep(ErrorCode.NET_ERROR.ordinal(), "network abnormal,request failed"));
                    }
                });

                client.stopLocation();
            }

            @Override
            public void onError(@Nullable BDLocationException e) {
                // Unlike the success path, this calls the callback directly on the thread the
                // library calls back on instead of posting to the main thread.
                client.stopLocation();
                callback.onFailed(new ErrorRep(ErrorCode.NET_ERROR.ordinal(), "network abnormal,request failed"));
            }
        });
    }

    /**
     * Copies a library fix field by field into the SDK Location model. The administrative area
     * becomes the province, and the subdivision ASCII name becomes provinceAsci.
     */
    public static Location bdLocationToLocation(BDLocation bdLocation) {
        Location location = new Location();
        location.setCountry(bdLocation.getCountry());
        location.setCountryCode(bdLocation.getCountryCode());
        location.setProvince(bdLocation.getAdministrativeArea());
        location.setCity(bdLocation.getCity());
        location.setDistrict(bdLocation.getDistrict());
        location.setDisputed(bdLocation.getIsDisputed());
        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        location.setCountryAsci(bdLocation.getCountryAsciName());
        location.setProvinceAsci(bdLocation.getSubdivisionAsciName());
        location.setCityAsci(bdLocation.getCityAsciName());
        location.setDistrictAsci(bdLocation.getDistrictAsciName());
        // The GeoName ids are copied only when LocationUtils enables them; otherwise those fields
        // keep whatever default a new Location has.
        if (LocationUtils.isGeoNameIdEnabled()) {
            location.setCountryGeoNameId(bdLocation.getCountryId());
            location.setAdministrativeAreaGeoNameId(bdLocation.getSubdivisionId());
            location.setCityGeoNameId(bdLocation.getCityId());
            location.setDistrictGeoNameId(bdLocation.getDistrictId());
        }
        return location;
    }

    @Override
    public void getNearPoiData(Activity activity, String dataSet, double latitude, double longitude, int radius, List<PoiFilter> filter,
                               LbsCallback<NearPoiDataResult> callback) {
        if (TextUtils.isEmpty(dataSet)) {
            callback.onFailed(new ErrorRep(ErrorCode.PARAM_INVALID_ERROR.ordinal(), "dataSet should not be empty"));
            return;
        }
        boolean denyGPS = checkGPSPermission(activity);
        if (denyGPS) {
            callback.onFailed(new ErrorRep(ErrorCode.PERMISSION_DENY_ERROR.ordinal(), "please enable gps-related permissions, includes READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION"));
            return;
        }
        boolean closeGPS = checkGPSClosed(activity);
        if (closeGPS) {
            callback.onFailed(new ErrorRep(ErrorCode.GPS_NOT_OPEN_ERROR.ordinal(), "please open gps"));
            return;
        }

        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            callback.onFailed(new ErrorRep(ErrorCode.NOT_LOGIN_ERROR.ordinal(), "please login"));
            return;
        }

        getLocationPoint(new LocationResultListener() {
            @Override
            public void onSuccess(BDLocation bdLocation) {
                // The caller's longitude is passed before its latitude, then the radius, then the
                // fix as a LatLng in longitude-latitude order, then the filters unchanged.
                GetNearRequest request = new GetNearRequest(dataSet,
                    SdkCoreData.getInstance().getConfig().appId,
                    GameSdkConfig.getAccessToken(),
                    longitude,
                    latitude,
                    radius,
                    new LatLng(bdLocation.getLongitude(), bdLocation.getLatitude()),
                    filter
                );

                Request req = retrofit.create(Request.class);
                req.getPOIDataList(request).enqueue(new RetrofitCallback<Response<NearPoiDataResult>>() {
                    @Override
                    public void onResponse(Call<Response<NearPoiDataResult>> call, HttpResponse<Response<NearPoiDataResult>> response) {
                        if (response != null && response.isSuccessful()) {
                            if (response.body().code == 0) {
                                // On body code 0, the response's data object is handed to the
                                // caller exactly as parsed.
                                callback.onSuccess(response.body().data);
                            } else {
                                // As in reportPoiData, the code and message are joined without a
                                // separator.
                                callback.onFailed(new ErrorRep(ErrorCode.GET_NEAR_POI_DATA_ERROR.ordinal(), response.body().code + response.body().message));
                            }
                        } else {
                            callback.onFailed(new ErrorRep(ErrorCode.GET_NEAR_POI_DATA_ERROR.ordinal(), "get near poi data failed,http status:" + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Response<NearPoiDataResult>> call, Throwable throwable) {
                        callback.onFailed(new ErrorRep(ErrorCode.NET_ERROR.ordinal(), "network abnormal,request failed"));
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(new ErrorRep(ErrorCode.GET_LOCATION_FAILED_ERROR.ordinal(), "get location failed:" + msg));
            }
        });
    }

    @Override
    public void deletePoiPoint(String dataSet, List<String> primaryKeys, LbsCallback<NoDataResult> callback) {
        if (TextUtils.isEmpty(dataSet) || primaryKeys == null || primaryKeys.size() <= 0) {
            callback.onFailed(new ErrorRep(ErrorCode.PARAM_INVALID_ERROR.ordinal(), "dataSet and primaryKeys should not be empty"));
            return;
        }

        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId())) {
            callback.onFailed(new ErrorRep(ErrorCode.NOT_LOGIN_ERROR.ordinal(), "please login"));
            return;
        }

        // The request goes out at once with the app id and access token and no location data.
        DelDataRequest request = new DelDataRequest(dataSet, SdkCoreData.getInstance().getConfig().appId, GameSdkConfig.getAccessToken(), primaryKeys);
        Request req = retrofit.create(Request.class);
        req.deletePOIData(request).enqueue(new RetrofitCallback<Response<Object>>() {
            @Override
            public void onResponse(Call<Response<Object>> call, HttpResponse<Response<Object>> response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body().code == 0) {
                        callback.onSuccess(new NoDataResult(response.body().code, response.body().message));
                    } else {
                        // A non-zero body code is reported as DEL_POI_DATA_ERROR with the code and
                        // message joined without a separator.
                        callback.onFailed(new ErrorRep(ErrorCode.DEL_POI_DATA_ERROR.ordinal(), response.body().code + response.body().message));
                    }
                } else {
                    callback.onFailed(new ErrorRep(ErrorCode.DEL_POI_DATA_ERROR.ordinal(), "delete poi data failed,http status:" + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Response<Object>> call, Throwable throwable) {
                // Transport failures map to NET_ERROR, as in the other POI calls.
                callback.onFailed(new ErrorRep(ErrorCode.NET_ERROR.ordinal(), "network abnormal,request failed"));
            }
        });
    }

    // Returns true when the GPS provider is disabled.
    private boolean checkGPSClosed(Activity activity) {
        boolean close = false;
        // Only the GPS provider is checked; the network provider's state makes no difference to
        // the result.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            close = true;
        }
        return close;
    }

    // Returns true when the location permissions are denied.
    private boolean checkGPSPermission(Activity activity) {
        // Holds the permission result written by the request callback. The callback runs before the
        // read at the end only when the permissions are already held; while the dialog still asks,
        // they count as denied.
        AtomicBoolean denyGPS = new AtomicBoolean(true);
        String[] permissions = getLocationPermissions();

        // requestPermissions may call this lambda synchronously when the permissions are already
        // held; that is the only case in which the value read below reflects the outcome.
        LocationPermissionUtil.INSTANCE.requestPermissions(activity, permissions, (success, msg) -> {
            if (success) {
                denyGPS.set(false);
            } else {
                denyGPS.set(true);
            }
            return null;
        });

        return denyGPS.get();
    }

    /**
     * Subscribes to server settings. On each delivery, only the keys present in the "locationsdk"
     * object are applied, and absent keys leave the current library setting unchanged. Flag keys
     * count as on only when their value is exactly 1.
     */
    private void requestLocationSetting() {
        SettingsHolder.instance.subscribe((SettingsData data) -> {
            if (data == null) {
                return null;
            }
            try {
                // org.json's getJSONObject throws JSONException when the key is missing or is not
                // an object; the catch below handles that.
                JSONObject locationSettings = data.getAppSettings().getJSONObject(SETTINGS_ID);
                if (locationSettings == null) {
                    return null;
                }

                Timber.tag(TAG).i(locationSettings.toString());

                if (locationSettings.has(REPORT_AT_START)) {
                    // For example, report_at_start 1 enables upload, while 0 or 2 disables it.
                    BDLocationConfig.setUpload(locationSettings.optInt(REPORT_AT_START) == 1);
                }

                if (locationSettings.has(REPORT_POI_MAX)) {
                    BDLocationConfig.setUploadPoi(locationSettings.optInt(REPORT_POI_MAX) == 1);
                }

                if (locationSettings.has(REPORT_INTERVAL_SECONDS)) {
                    // The value is given in seconds and converted to milliseconds; 300 becomes
                    // 300000.
                    BDLocationConfig.setUploadInterval(locationSettings.optLong(REPORT_INTERVAL_SECONDS) * 1000);
                }

                if (locationSettings.has(REPORT_DEVICE_INFO)) {
                    BDLocationConfig.setUploadMccAndSystemRegionInfo(locationSettings.optInt(REPORT_DEVICE_INFO) == 1);
                }

                if (locationSettings.has(REPORT_BSS_MAX)) {
                    BDLocationConfig.setUploadBaseSite(locationSettings.optInt(REPORT_BSS_MAX) == 1);
                }

                if (locationSettings.has(REPORT_WIFI_MAX)) {
                    // Unlike the flags above, this value is passed on as a raw count, not compared
                    // with 1.
                    BDLocationConfig.setWifiNum(locationSettings.optInt(REPORT_WIFI_MAX));
                }

                if (locationSettings.has(REPORT_GPS)) {
                    BDLocationConfig.setIsUploadGPS(locationSettings.optInt(REPORT_GPS) == 1);
                }

                if (locationSettings.has(REPORT_DEVICE_INFO_AT_START)) {
                    BDLocationConfig.setReportAtStart(locationSettings.optInt(REPORT_DEVICE_INFO_AT_START) == 1);
                }
            } catch (JSONException e) {
                // A parse error is logged at debug level; keys applied before the failing one stay
                // applied.
                Timber.tag(TAG).d(e);
            }
            return null;
        });
    }

}
