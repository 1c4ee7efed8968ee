/*
 * Checks the beacon setup and reporting that MainApplication drives. onCreate reads
 * beaconSettings.json from the cache directory and monitors one region per non-empty UUID.
 * Entering a region waits for a ranged beacon before posting Enter, and exiting posts Leave. Each
 * report is a POST to reportURL with token and locationId in the query. A local HttpServer records
 * every request as "METHOD uri body" so the tests can read the JSON that was sent.
 */
package led.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import led.TestApps;
import led.android.MainApplication;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeaconsHelperTest {
	private static final String U1 = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
	private static final String U2 = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";

	/**
	 * Synchronized because the server's thread adds requests while the test thread reads them.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private MainApplication app;
	private BeaconManager manager;
	/**
	 * The region's unique id is U1 itself, matching how monitored regions are keyed.
	 */
	private final Region region = new Region(U1, Identifier.parse(U1), null, null);
	private final Beacon beacon = new Beacon.Builder().setId1(U1).setId2("7").setId3("9").build();

	@Before
	public void start() throws Exception {
		// The helper and AltBeacon's manager are singletons that would keep an earlier test's application.
		for (Field field : new Field[] {BeaconsHelper.class.getDeclaredField("instance"),
				BeaconManager.class.getDeclaredField("sInstance")}) {
			// Clears both static singletons before each test so neither keeps an earlier
			// application.
			field.setAccessible(true);
			field.set(null, null);
		}
		app = (MainApplication) RuntimeEnvironment.getApplication();
		// Bluetooth LE support and an enabled adapter are needed for setupBeacons to set anything
		// up; without LE support it returns null.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter.getDefaultAdapter().enable();
		manager = BeaconManager.getInstanceForApplication(app);
		server = TestApps.serve("{}", requests);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void settings(String json) throws Exception {
		try (FileWriter out = new FileWriter(new File(app.getCacheDir(), "beaconSettings.json"))) {
			out.write(json);
		}
		// onCreate is called again so the application re-reads the file just written.
		app.onCreate();
	}

	private void startWithReports() throws Exception {
		// Example: LocationId "farm 7" and Token "t&1" are URL-encoded into the query as
		// locationId=farm+7 and token=t%261, which report checks.
		settings("{LocationId: 'farm 7', Token: 't&1', BeaconSettings: {reportURL: '" + TestApps.url(server)
				+ "/report', stayPeriod: 30, Beacon: [{uuid: '" + U1 + "'}]}}");
	}

	private void range(Region ranged) {
		// Calls every registered ranging notifier, as a scan would, with the single beacon U1/7/9.
		for (RangeNotifier notifier : manager.getRangingNotifiers()) {
			notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), ranged);
		}
	}

	private JSONObject report(int index) throws Exception {
		String request = requests.get(index);
		assertTrue(request, request.startsWith("POST /report?token=t%261&locationId=farm+7 "));
		// The body is the JSON that starts at the first brace.
		return new JSONObject(request.substring(request.indexOf('{')));
	}

	@Test
	public void applicationStartMonitorsOneRegionPerNonEmptyUuid() throws Exception {
		// The empty uuid yields no region, so exactly U1 and U2 are monitored.
		settings("{BeaconSettings: {reportURL: 'http://127.0.0.1:1/r', Beacon: [{uuid: '" + U1 + "'}, {uuid: ''}, {uuid: '"
				+ U2 + "'}]}}");

		List<String> ids = new ArrayList<String>();
		for (Region monitored : manager.getMonitoredRegions()) {
			ids.add(monitored.getUniqueId());
		}
		Collections.sort(ids);
		assertEquals(java.util.Arrays.asList(U1, U2), ids);
	}

	@Test
	public void applicationStartWithoutSettingsOrBluetoothLeSetsUpNothing() throws Exception {
		app.onCreate();
		assertTrue(manager.getMonitoredRegions().isEmpty());

		startWithReports();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		assertNull(BeaconsHelper.getInstance(app).setupBeacons());
	}

	@Test
	public void enterRangesThenReportsAndExitReportsLeave() throws Exception {
		startWithReports();
		long before = System.currentTimeMillis() / 1000;
		app.didEnterRegion(region);
		long after = System.currentTimeMillis() / 1000;
		// Entering alone sends nothing; the Enter report waits until the beacon is ranged.
		assertTrue(requests.isEmpty());

		// Sleeping past a second means eventTime, if it lies between before and after, must come
		// from the moment of entry, not from the ranging.
		Thread.sleep(1100);
		range(region);
		JSONObject enter = report(0);
		assertEquals(U1, enter.getString("uuid"));
		assertEquals("7", enter.getString("major"));
		assertEquals("9", enter.getString("minor"));
		assertEquals("Enter", enter.getString("type"));
		// the pending event keeps the time it was first seen, in seconds
		assertTrue(enter.getLong("eventTime") >= before && enter.getLong("eventTime") <= after);
		assertTrue(!enter.has("stayTime"));

		// A second entry, with the beacon already ranged, reports at once.
		app.didEnterRegion(region);
		assertEquals("Enter", report(1).getString("type"));

		app.didExitRegion(region);
		assertEquals("Leave", report(2).getString("type"));
		app.didExitRegion(region);
		// A second exit adds no request, so the count stays at three.
		assertEquals(3, requests.size());
	}

	@Test
	public void exitWithoutRangedBeaconsSendsNothingAndStayCarriesItsPeriod() throws Exception {
		startWithReports();
		app.didExitRegion(region);
		// An exit before any beacon was ranged sends nothing, and ranging afterwards sends nothing
		// either.
		range(region);
		assertTrue(requests.isEmpty());

		BeaconsHelper.getInstance(app).sendBeaconEvent(BeaconEventType.STAY, beacon, 12345678);
		JSONObject stay = report(0);
		assertEquals("Stay", stay.getString("type"));
		// The timestamp is given in milliseconds and sent in seconds: 12345678 / 1000 = 12345.
		// stayTime is the stayPeriod of 30 from the settings.
		assertEquals(12345, stay.getLong("eventTime"));
		assertEquals(30, stay.getLong("stayTime"));
	}

	@Test
	public void settingsKeepWhatTheyHave() throws Exception {
		BeaconSettings noSettings = new BeaconSettings(new JSONObject("{LocationId: 'l', Token: 't'}"));
		assertEquals("l", noSettings.getLocationId());
		assertEquals("t", noSettings.getToken());
		assertNull(noSettings.getReportUrl());
		assertNull(noSettings.getBeacons());

		BeaconSettings noBeacons = new BeaconSettings(new JSONObject("{BeaconSettings: {reportURL: 'u'}}"));
		// Missing fields fall back as follows: LocationId to "", stayPeriod to 0, and the beacon
		// list to null.
		assertEquals("", noBeacons.getLocationId());
		assertEquals("u", noBeacons.getReportUrl());
		assertEquals(0, noBeacons.getStayPeriod());
		assertNull(noBeacons.getBeacons());

		BeaconSettings noUuid = new BeaconSettings(new JSONObject("{BeaconSettings: {Beacon: [{}, {uuid: 'x'}]}}"));
		// A beacon entry without uuid gets "", which is the value skipped when regions are set up.
		assertEquals("", noUuid.getBeacons().get(0).getUuid());
		assertEquals("x", noUuid.getBeacons().get(1).getUuid());
	}
}
