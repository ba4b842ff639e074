/*
 * Robolectric tests of the POI calls of ILocationService (report, near query and delete) against a
 * local GameServer with TestHost.PLACES. setUp grants location, puts the device at 48.86, 2.35 and
 * signs in. Each test therefore starts where report and near succeed, and most then break one
 * condition: empty arguments, GPS off, permission denied, signed out, an empty token, or no
 * reachable game server. The report and near helpers call the service with a fixed data, key and
 * radius and return the Answer, which the test then awaits.
 */
package com.bytedance.ttgame.module.location.impl;

import static com.bytedance.ttgame.module.location.impl.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.model.lbs.ErrorCode;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.module.location.impl.permission.ProxyPermissionActivity;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PoiTest {
    /**
     * The data reported for player-1, which the near query must return unchanged.
     */
    private static final Map<String, String> DATA = Collections.singletonMap("team", "red");
    private static final List<String> KEYS = Collections.singletonList("player-1");

    private ILocationService service;
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(TestHost.PLACES);
        service = ServiceManager.get().getService(ILocationService.class);
        service.initLocationSDK(app());
        TestHost.grantLocation();
        TestHost.setDeviceLocation(48.8600, 2.3500);
        GameSdkConfig.signIn("user-1", "token-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportedPointIsFoundNearbyUntilDeleted() throws Exception {
        // The near query with filter team red finds exactly the reported point. It carries the
        // device's coordinates 48.86, 2.35, not the query's 48.8601, 2.3501.
        assertEquals(ErrorCode.SUCCESS.ordinal(), report("players").await().result.code);

        NearPoiDataResult near = near("players", Collections.singletonList(new PoiFilter("team", "red"))).await().result;
        assertEquals(1, near.points.size());
        assertEquals("player-1", near.points.get(0).primaryKey);
        assertEquals(DATA, near.points.get(0).data);
        assertEquals(48.86, near.points.get(0).latitude, 1e-9);
        assertEquals(2.35, near.points.get(0).longitude, 1e-9);

        TestHost.Answer<NoDataResult> deleted = new TestHost.Answer<>();
        service.deletePoiPoint("players", KEYS, deleted);
        assertEquals(0, deleted.await().result.code);
        // After the delete, a near query with no filters finds no points.
        assertTrue(near("players", null).await().result.points.isEmpty());
    }

    @Test
    public void emptyArgumentsAreRefused() throws Exception {
        // An empty data set is refused for report and near, and an empty key list for delete, each
        // with PARAM_INVALID_ERROR.
        assertEquals(ErrorCode.PARAM_INVALID_ERROR.ordinal(), report("").await().error.code);
        assertEquals(ErrorCode.PARAM_INVALID_ERROR.ordinal(), near("", null).await().error.code);
        TestHost.Answer<NoDataResult> deleted = new TestHost.Answer<>();
        service.deletePoiPoint("players", Collections.emptyList(), deleted);
        assertEquals(ErrorCode.PARAM_INVALID_ERROR.ordinal(), deleted.await().error.code);
    }

    @Test
    public void gpsOffIsRefused() throws Exception {
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is turned off, with permission and sign-in still in place; report
        // and near both give GPS_NOT_OPEN_ERROR.
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(ErrorCode.GPS_NOT_OPEN_ERROR.ordinal(), report("players").await().error.code);
        assertEquals(ErrorCode.GPS_NOT_OPEN_ERROR.ordinal(), near("players", null).await().error.code);
    }

    @Test
    public void permissionNotYetGrantedIsRefusedWhileItIsAsked() throws Exception {
        // With both permissions denied, report and near fail with PERMISSION_DENY_ERROR, yet a
        // ProxyPermissionActivity is still started to ask.
        Shadows.shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(ErrorCode.PERMISSION_DENY_ERROR.ordinal(), report("players").await().error.code);
        assertEquals(ErrorCode.PERMISSION_DENY_ERROR.ordinal(), near("players", null).await().error.code);
        assertEquals(ProxyPermissionActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutIsRefused() throws Exception {
        // An empty user and token count as signed out. Report, near and delete each give
        // NOT_LOGIN_ERROR.
        GameSdkConfig.signIn("", "");
        assertEquals(ErrorCode.NOT_LOGIN_ERROR.ordinal(), report("players").await().error.code);
        assertEquals(ErrorCode.NOT_LOGIN_ERROR.ordinal(), near("players", null).await().error.code);
        TestHost.Answer<NoDataResult> deleted = new TestHost.Answer<>();
        service.deletePoiPoint("players", KEYS, deleted);
        assertEquals(ErrorCode.NOT_LOGIN_ERROR.ordinal(), deleted.await().error.code);
    }

    @Test
    public void serverRefusalCarriesItsCodeAndMessage() throws Exception {
        // A signed-in user with an empty token is refused with 10001. The report's error message
        // is that code followed by the server's text, and each call maps the refusal to its own
        // ErrorCode.
        GameSdkConfig.signIn("user-1", "");
        TestHost.Answer<NoDataResult> reported = report("players").await();
        assertEquals(ErrorCode.REPORT_LOCATION_ERROR.ordinal(), reported.error.code);
        assertEquals("10001access token required", reported.error.message);
        assertEquals(ErrorCode.GET_NEAR_POI_DATA_ERROR.ordinal(), near("players", null).await().error.code);
        TestHost.Answer<NoDataResult> deleted = new TestHost.Answer<>();
        service.deletePoiPoint("players", KEYS, deleted);
        assertEquals(ErrorCode.DEL_POI_DATA_ERROR.ordinal(), deleted.await().error.code);
    }

    @Test
    public void unreachableGameServerIsNetError() throws Exception {
        // The location server stays up elsewhere, so that only the game server's calls fail.
        GameServer locationServer = GameServer.start("http://127.0.0.1:18081/", TestHost.PLACES);
        // Location requests are pointed at the second server before the TestHost one is stopped.
        BDLocationConfig.setBaseUrl("http://127.0.0.1:18081/");
        server.stop();
        try {
            // With no game server listening, report and delete end in NET_ERROR.
            assertEquals(ErrorCode.NET_ERROR.ordinal(), report("players").await().error.code);
            TestHost.Answer<NoDataResult> deleted = new TestHost.Answer<>();
            service.deletePoiPoint("players", KEYS, deleted);
            assertEquals(ErrorCode.NET_ERROR.ordinal(), deleted.await().error.code);
        } finally {
            locationServer.stop();
            // A server is started again so that tearDown has one to stop.
            server = TestHost.startServer(TestHost.PLACES);
        }
    }

    private TestHost.Answer<NoDataResult> report(String dataSet) {
        TestHost.Answer<NoDataResult> answer = new TestHost.Answer<>();
        service.reportPoiData(activity, dataSet, "player-1", DATA, answer);
        return answer;
    }

    private TestHost.Answer<NearPoiDataResult> near(String dataSet, List<PoiFilter> filters) {
        TestHost.Answer<NearPoiDataResult> answer = new TestHost.Answer<>();
        // The query point is 0.0001 degrees from the device in both latitude and longitude, with
        // radius 500.
        service.getNearPoiData(activity, dataSet, 48.8601, 2.3501, 500, filters, answer);
        return answer;
    }
}
