/*
 * Robolectric tests of LocationService as a host reaches it through ServiceManager, against a
 * local GameServer started with TestHost.PLACES. setUp starts the server and initialises the SDK
 * with the application. It then clears the mock location, turns geo-name ids off and starts an
 * activity; tearDown stops the server. The tests cover the Retrofit client reaching the server,
 * the config written at init and by remote settings, and current location with and without
 * permission held. They also cover location by device and by IP, and the country-code summary.
 * Tests that need an empty geocode answer restart the server with "[]" as its places.
 */
package com.bytedance.ttgame.module.location.impl;

import static com.bytedance.ttgame.module.location.impl.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.retrofit2.Call;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorCode;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.Response;
import com.bytedance.ttgame.module.location.impl.permission.ProxyPermissionActivity;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import g.main.HttpResponse;
import g.main.LocationUtils;
import g.main.RetrofitCallback;
import g.main.SettingsHolder;
import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private ILocationService service;
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server. Tests that replace it stop this one first and store the
        // new one, so tearDown stops whichever is running.
        server = TestHost.startServer(TestHost.PLACES);
        service = ServiceManager.get().getService(ILocationService.class);
        service.initLocationSDK(app());
        // No mock location is set, so each test starts without one.
        BDLocationConfig.setMockLocation(null);
        // Geo-name ids stay off unless a test turns them on. While off, they read as 0.
        LocationUtils.setGeoNameIdEnabled(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hostFindsTheModuleOnTheConfiguredServer() throws Exception {
        // The lookup yields a LocationService and returns the same instance on each call.
        assertTrue(service instanceof LocationService);
        assertSame(service, ServiceManager.get().getService(ILocationService.class));
        AtomicReference<HttpResponse<Response<Object>>> reached = new AtomicReference<>();
        ((LocationService) service).retrofit.create(Request.class)
                .deletePOIData(new DelDataRequest("places", 1, "", Collections.singletonList("a")))
                .enqueue(new RetrofitCallback<Response<Object>>() {
                    @Override
                    public void onResponse(Call<Response<Object>> call, HttpResponse<Response<Object>> response) {
                        reached.set(response);
                    }

                    @Override
                    public void onFailure(Call<Response<Object>> call, Throwable throwable) {
                    }
                });
        // Polls up to 500 times, 10 ms apart, about five seconds in all. If no response has
        // arrived, reached.get() is null and the next line throws.
        for (int i = 0; i < 500 && reached.get() == null; i++) {
            Thread.sleep(10);
        }
        // 10001 is the same code PoiTest gets back when the access token is empty.
        assertEquals(10001, reached.get().body().code);
    }

    @Test
    public void initKeepsContextServerAndFlags() {
        // Init stores the application as the context and takes ChannelConstants.GSDK_SERVER_URL as
        // the base URL. The Chinese-channel and GPS-upload flags stay off.
        assertSame(app(), BDLocationConfig.getContext());
        assertEquals(ChannelConstants.GSDK_SERVER_URL, BDLocationConfig.getBaseUrl());
        assertFalse(BDLocationConfig.isChineseChannel());
        assertFalse(BDLocationConfig.isUploadGPS());
    }

    @Test
    public void remoteSettingsLandInConfig() throws Exception {
        // report_interval_seconds 600 comes back as 600_000L, so the interval is kept in
        // milliseconds. report_wifi_max 7 becomes the Wi-Fi count. Base-site upload stays off even
        // with report_bss_max 2.
        SettingsHolder.instance.deliver(new SettingsData(new JSONObject("{\"locationsdk\":{\"report_at_start\":1,"
                + "\"report_poi_max\":1,\"report_interval_seconds\":600,\"report_device_info\":1,\"report_bss_max\":2,"
                + "\"report_wifi_max\":7,\"report_gps\":1,\"report_device_info_at_start\":1}}")));
        assertTrue(BDLocationConfig.isUpload());
        assertTrue(BDLocationConfig.isUploadPoi());
        assertEquals(600_000L, BDLocationConfig.getUploadInterval());
        assertTrue(BDLocationConfig.isUploadMccAndSystemRegionInfo());
        assertFalse(BDLocationConfig.isUploadBaseSite());
        assertEquals(7, BDLocationConfig.getWifiNum());
        assertTrue(BDLocationConfig.isUploadGPS());
        assertTrue(BDLocationConfig.isReportAtStart());

        // Settings without a locationsdk object leave the earlier values in place: the Wi-Fi count
        // stays 7 and upload stays on.
        SettingsHolder.instance.deliver(new SettingsData(new JSONObject("{\"other\":{\"report_wifi_max\":1}}")));
        assertEquals(7, BDLocationConfig.getWifiNum());
        assertTrue(BDLocationConfig.isUpload());
    }

    @Test
    public void currentLocationWithPermissionHeld() throws Exception {
        TestHost.grantLocation();
        TestHost.setDeviceLocation(48.86, 2.35);
        TestHost.Answer<LocationDataResult> answer = new TestHost.Answer<>();
        service.requestAndUpdateCurrentLocation(activity, answer);
        // Null means no activity was started to ask for permission, since it was already held.
        assertNull(shadowOf(activity).getNextStartedActivity());

        LocationDataResult result = answer.await().result;
        // Result codes are compared against the ErrorCode ordinal. The server's place for 48.86,
        // 2.35 is Paris, FR.
        assertEquals(ErrorCode.SUCCESS.ordinal(), result.code);
        assertEquals("Paris", result.location.getCity());
        assertEquals("FR", result.location.getCountryCode());
        assertEquals(48.86, result.location.getLatitude(), 1e-9);
        assertEquals(2.35, result.location.getLongitude(), 1e-9);
    }

    @Test
    public void currentLocationWithoutPlaceIsNetError() throws Exception {
        // With an empty place list from the server, the request ends with NET_ERROR in the
        // answer's error, not its result.
        server.stop();
        server = TestHost.startServer("[]");
        TestHost.grantLocation();
        TestHost.setDeviceLocation(48.86, 2.35);
        TestHost.Answer<LocationDataResult> answer = new TestHost.Answer<>();
        service.requestAndUpdateCurrentLocation(activity, answer);
        assertEquals(ErrorCode.NET_ERROR.ordinal(), answer.await().error.code);
    }

    /**
     * Without permission the request starts ProxyPermissionActivity, and the proxy's permission
     * callback resumes it. Granted results finish the proxy and resolve to Tokyo for 35.68,
     * 139.65. Denied results give PERMISSION_DENY_ERROR.
     */
    @Test
    public void currentLocationAsksThroughProxyActivity() throws Exception {
        TestHost.setDeviceLocation(35.68, 139.65);
        TestHost.Answer<LocationDataResult> granted = new TestHost.Answer<>();
        service.requestAndUpdateCurrentLocation(activity, granted);
        ProxyPermissionActivity proxy = startedProxy();
        // Permission is granted in the shadow before the callback runs, so checks made from the
        // callback see it held.
        TestHost.grantLocation();
        proxy.onRequestPermissionsResult(10011, shadowOf(proxy).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(proxy.isFinishing());
        assertEquals("Tokyo", granted.await().result.location.getCityAsci());

        // Both permissions are denied again, so the second request also goes through a new proxy.
        shadowOf(app()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        TestHost.Answer<LocationDataResult> denied = new TestHost.Answer<>();
        service.requestAndUpdateCurrentLocation(activity, denied);
        proxy = startedProxy();
        proxy.onRequestPermissionsResult(10011, shadowOf(proxy).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(ErrorCode.PERMISSION_DENY_ERROR.ordinal(), denied.await().error.code);
    }

    /**
     * Takes the activity the test activity started and checks it is ProxyPermissionActivity. It
     * then builds the proxy from that same intent.
     */
    private ProxyPermissionActivity startedProxy() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProxyPermissionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProxyPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void locationInfoIsWhereTheDeviceIs() {
        TestHost.grantLocation();
        // With permission held but no device location set, getLocationInfo returns null.
        assertNull(service.getLocationInfo(app()));

        TestHost.setDeviceLocation(35.7, 139.7);
        Location location = service.getLocationInfo(app());
        // The city is the local-language 東京 and the district's ASCII name is Chiyoda. The city id
        // is 0 while geo-name ids are off.
        assertEquals("東京", location.getCity());
        assertEquals("Chiyoda", location.getDistrictAsci());
        assertEquals(0, location.getCityGeoNameId());

        // With ids turned on, the same lookup fills the country, administrative area, city and
        // district ids.
        LocationUtils.setGeoNameIdEnabled(true);
        location = service.getLocationInfo(app());
        assertEquals(1861060, location.getCountryGeoNameId());
        assertEquals(1850144, location.getAdministrativeAreaGeoNameId());
        assertEquals(1850147, location.getCityGeoNameId());
        assertEquals(1864134, location.getDistrictGeoNameId());
    }

    @Test
    public void locationByIpIsTheServersPlaceForThisAddress() {
        // No permission or device location is set here; the server supplies the place for this
        // address, France at latitude 48.8566.
        Location location = service.getLocationByIp(app());
        assertEquals("France", location.getCountry());
        assertEquals(48.8566, location.getLatitude(), 1e-9);
    }

    @Test
    public void countryCheckSummarisesTheGeocode() throws Exception {
        // testGetCountryCode formats country, city, province, country code and the disputed flag
        // into one string. It returns null when the server has no place.
        assertEquals("country: 日本   city: 東京     province: 東京都  countryCode: JP mIsDisputed: false",
                BDLocationTest.testGetCountryCode(35.0, 139.0));
        server.stop();
        server = TestHost.startServer("[]");
        assertNull(BDLocationTest.testGetCountryCode(35.0, 139.0));
    }
}
