/*
 * Robolectric tests for the device-data helpers: the Base64XorCodec round trip, how
 * CellInfoCollector maps GSM, LTE and NR cells, the permission checks in LocationInfoCollector,
 * ActivityBackgroundState following activity lifecycle, LocationConfigChecker reading host info,
 * and the named threads of LocationThreads. setUp gives BDLocationConfig the Robolectric
 * application before each test and keeps its TelephonyManager, whose shadow the cell and SIM tests
 * fill. No permission is granted at first. The permission tests therefore check the denied result
 * first, call grantFineLocation, and then check the same calls again.
 */
package app.optional.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.utils.ActivityLifecycleUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;
    /**
     * Its shadow supplies the network operator, cell list and SIM state that the cell and SIM
     * tests read back.
     */
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // BDLocationConfig is given the application before any test reaches the location classes.
        BDLocationConfig.init(app);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Grants only fine location; anything checked before this call sees the no-permission
     * behaviour.
     */
    private void grantFineLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Encoding and then decoding gives back the same text, non-ASCII characters included. Null,
     * empty and non-Base64 input all come back as null, and no exception is thrown.
     */
    @Test
    public void codecRoundTripsAndRejectsBadInput() {
        JsonObject json = new JsonObject();
        json.addProperty("city", "東京");
        assertEquals(json.toString(), Base64XorCodec.decode(Base64XorCodec.encodeJson(json)));
        // encodeObject accepts a non-string object; decoding yields the StringBuilder's text.
        assertEquals("wifi=3", Base64XorCodec.decode(Base64XorCodec.encodeObject(new StringBuilder("wifi=3"))));
        assertNull(Base64XorCodec.encodeObject(null));
        assertNull(Base64XorCodec.encodeJson(null));
        assertNull(Base64XorCodec.decode(null));
        assertNull(Base64XorCodec.decode(""));
        assertNull(Base64XorCodec.decode("not*base64"));
    }

    @Test
    public void cellScanMapsEachTypeWithOperatorFallback() {
        // The operator 46011 splits into MCC 460 and MNC 11. The LTE cell below is built without
        // its own codes and takes these as a fallback.
        shadowOf(telephony).setNetworkOperator("46011");
        shadowOf(telephony).setAllCellInfo(Arrays.asList(
                CellInfoGsmBuilder.newBuilder().setCellIdentity(CellIdentityGsmBuilder.newBuilder()
                        .setLac(11).setCid(12).setMcc("310").setMnc("260").build()).build(),
                CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder.newBuilder()
                        .setCi(21).setPci(22).setTac(23).build()).build(),
                CellInfoNrBuilder.newBuilder().setCellIdentity(CellIdentityNrBuilder.newBuilder()
                        .setNci(1L << 33).setPci(31).setTac(32).setMcc("234").setMnc("15").build()).build()));
        // Without location permission the collector still returns a result, but its cell list is
        // empty.
        assertTrue(new CellInfoCollector(app).collectCellInfo().cellDataList.isEmpty());

        grantFineLocation();
        CellScanResult scan = new CellInfoCollector(app).collectCellInfo();
        // The primary cell is the GSM one, which is also the first cell supplied.
        assertEquals("gsm", scan.cellData.type);
        List<CellData> cells = scan.cellDataList;
        assertEquals(3, cells.size());
        assertEquals(Arrays.asList("gsm", 11, 12, 310, 260), Arrays.asList(cells.get(0).type, cells.get(0).lac, cells.get(0).cid, cells.get(0).mcc, cells.get(0).mnc));
        assertEquals(Arrays.asList("lte", 21, 22, 23, 460, 11), Arrays.asList(cells.get(1).type, cells.get(1).ci, cells.get(1).pci, cells.get(1).tac, cells.get(1).mcc, cells.get(1).mnc));
        // The NR cell id 1L << 33 is 8589934592, beyond int range, so nci carries it as a long.
        assertEquals(Arrays.asList("nr", 1L << 33, 31, 32, 234, 15), Arrays.asList(cells.get(2).type, cells.get(2).nci, cells.get(2).pci, cells.get(2).tac, cells.get(2).mcc, cells.get(2).mnc));

        // parseOperator reads 46000 as MCC 460 and MNC 0. The three-character 460 and the
        // non-numeric 46x00 both give null.
        assertEquals(Arrays.toString(new int[]{460, 0}), Arrays.toString(CellInfoCollector.parseOperator("46000")));
        assertNull(CellInfoCollector.parseOperator("460"));
        assertNull(CellInfoCollector.parseOperator("46x00"));
    }

    /**
     * Every LocationInfoCollector getter returns null, or an empty scan list, while fine location
     * is not granted, even though the shadows hold data. After the grant the stubbed location,
     * connection info and scan results come back.
     */
    @Test
    public void deviceInfoNeedsPermission() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(new ScanResult()));
        assertNull(LocationInfoCollector.getLastKnownLocation(locationManager, LocationManager.GPS_PROVIDER));
        assertNull(LocationInfoCollector.getAllCellInfo(telephony));
        assertNull(LocationInfoCollector.getCellLocation(telephony));
        assertNull(LocationInfoCollector.getConnectionInfo(app, wifi));
        assertTrue(LocationInfoCollector.getScanResults(app, wifi).isEmpty());

        grantFineLocation();
        assertNotNull(LocationInfoCollector.getLastKnownLocation(locationManager, LocationManager.GPS_PROVIDER));
        assertNotNull(LocationInfoCollector.getConnectionInfo(app, wifi));
        assertEquals(1, LocationInfoCollector.getScanResults(app, wifi).size());

        // getSimOperator returns the operator only when the SIM state is READY. ABSENT gives null
        // with the same operator set.
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertNull(LocationInfoCollector.getSimOperator(app));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("46000", LocationInfoCollector.getSimOperator(app));
    }

    @Test
    public void appStateFollowsActivities() {
        // Android creates the manifest's lifecycle provider when the app starts; Robolectric does so on first use.
        app.getContentResolver().acquireContentProviderClient("com.bytedance.ttgame.module.location.api.lifecycle-trojan").close();
        ActivityLifecycleUtils.registerObserver();
        // Records each background flag the state reports, in the order it reports them.
        List<Boolean> heard = new ArrayList<>();
        ActivityBackgroundState state = new ActivityBackgroundState();
        state.setListener(heard::add);
        ActivityLifecycleUtils.addListener(state);

        // Starting the activity reports foreground (false) exactly once.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Collections.singletonList(false), heard);
        activity.pause().stop();
        // The main looper is idled for a second, so any report posted to it after stop runs before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(false, true), heard);
        assertTrue(state.getBackground());
    }

    /**
     * A null host info counts as enabled; otherwise the host's boolean decides.
     */
    @Test
    public void hostInfoDecidesWhetherLocationIsEnabled() {
        BDLocationConfig.setHostInfo(null);
        assertTrue(LocationConfigChecker.isEnabled());
        BDLocationConfig.setHostInfo(() -> false);
        assertFalse(LocationConfigChecker.isEnabled());
        BDLocationConfig.setHostInfo(() -> true);
        assertTrue(LocationConfigChecker.isEnabled());
    }

    /**
     * post runs its work on the thread named LocationConfigWorker. Each looper getter belongs to
     * its own named thread.
     */
    @Test
    public void workerThreadsRunTheirWork() throws Exception {
        AtomicReference<String> ranOn = new AtomicReference<>();
        CountDownLatch ran = new CountDownLatch(1);
        LocationThreads.post(() -> {
            ranOn.set(Thread.currentThread().getName());
            ran.countDown();
        });
        // If the task has not run within five seconds, await returns false and the test fails
        // instead of hanging.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("LocationConfigWorker", ranOn.get());
        assertEquals("LocationGnssWorker", LocationThreads.getGnssLooper().getThread().getName());
        assertEquals("LocationScheduleWorker", LocationThreads.getScheduleLooper().getThread().getName());
        assertEquals("LocationConnectWorker", LocationThreads.getConnectLooper().getThread().getName());
    }
}
