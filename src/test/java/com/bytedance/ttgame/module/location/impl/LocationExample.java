/*
 * Runs the location module end to end against a local game server. It signs in, grants permission,
 * puts the device at 48.8584, 2.2945 and starts an activity. It then calls each ILocationService
 * method in turn. Asynchronous calls get a TestHost.Answer and block in await before the next
 * call; synchronous ones return their value directly. Every result or error is printed as JSON.
 * The report, near query and delete share the data set players and the key player-42, so the near
 * query can find the reported point before it is deleted.
 */
package com.bytedance.ttgame.module.location.impl;

import static com.bytedance.ttgame.module.location.impl.TestHost.app;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NearPoiDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.NoDataResult;
import com.bytedance.ttgame.module.location.api.model.lbs.PoiFilter;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import gameserver.GameServer;

/**
 * The module in its host, as a game starts it (not part of the test suite):
 * mvn -q test -Dtest=LocationExample
 */
@RunWith(RobolectricTestRunner.class)
public class LocationExample {

    @Test
    public void run() throws Exception {
        GameServer server = TestHost.startServer(TestHost.PLACES);
        GameSdkConfig.signIn("player-42", "token-42");
        TestHost.grantLocation();
        TestHost.setDeviceLocation(48.8584, 2.2945);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ILocationService location = ServiceManager.get().getService(ILocationService.class);
        location.initLocationSDK(app());
        TestHost.Answer<LocationDataResult> current = new TestHost.Answer<>();
        location.requestAndUpdateCurrentLocation(activity, current);
        print("requestAndUpdateCurrentLocation", current.await());
        print("getLocationInfo", location.getLocationInfo(app()));
        print("getLocationByIp", location.getLocationByIp(app()));
        TestHost.Answer<NoDataResult> reported = new TestHost.Answer<>();
        location.reportPoiData(activity, "players", "player-42", Collections.singletonMap("team", "blue"), reported);
        print("reportPoiData", reported.await());
        TestHost.Answer<NearPoiDataResult> near = new TestHost.Answer<>();
        // Searches around the same coordinates the device reports, filtered to team blue, the data
        // reported just above.
        location.getNearPoiData(activity, "players", 48.8584, 2.2945, 1000, Collections.singletonList(new PoiFilter("team", "blue")), near);
        print("getNearPoiData", near.await());
        TestHost.Answer<NoDataResult> deleted = new TestHost.Answer<>();
        location.deletePoiPoint("players", Collections.singletonList("player-42"), deleted);
        print("deletePoiPoint", deleted.await());
        server.stop();
    }

    /**
     * Prints the error when the answer has one, otherwise the result.
     */
    private static void print(String call, TestHost.Answer<?> answer) {
        print(call, answer.error != null ? answer.error : answer.result);
    }

    private static void print(String call, Object result) {
        // Each line reads "call -> json", using a new Gson for each call.
        System.out.println(call + " -> " + new Gson().toJson(result));
    }
}
