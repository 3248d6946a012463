/*
 * Robolectric tests for the location core. The client singleton merges client requests, starts a
 * service whose engine thread has its own looper, and fans fixes out to listeners at each client's
 * rate. The service singleton is gated by an init flag, and a looper thread takes three roles. An
 * adapter routes network, traffic, cache, protobuf and session calls to whatever object it wraps.
 * setUp nulls both singletons so each test starts a fresh core, and tests drive the engine looper
 * by hand with shadow idle calls. Network results are collected through the recorder from
 * NetLocationLayerTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.aps.amapapi.ApsServer;
import com.autonavi.aps.protocol.aps.request.model.a.a;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** LocationServiceClient, InitThread, LocationService, LocationThread and NetworkCallbackAdapter. */
@RunWith(RobolectricTestRunner.class)
public class LocationCoreTest {
    private Application app;
    /**
     * Every fix delivered to a listener made by request() lands here, so got.size() counts
     * deliveries.
     */
    private final List<AmapLocation> got = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocationService.instance = null;
        LocationServiceClient.instance = null;
    }

    /**
     * Builds a client request with the given mode, minimum interval and distance, a fixed 2000 ms
     * interval, and got::add as listener.
     */
    private ClientRequest request(int mode, long minInterval, float distance) {
        ClientRequest r = new ClientRequest();
        r.locationMode = mode;
        r.minIntervalMs = minInterval;
        r.intervalMs = 2000;
        r.minDistance = distance;
        r.listener = got::add;
        return r;
    }

    /**
     * Only e is set from the argument; the rate tests feed increasing elapsedNs values to drive
     * the interval checks.
     */
    private static AmapLocation fix(long elapsedNs) {
        AmapLocation l = new AmapLocation("gps", 0, 0);
        l.e = elapsedNs;
        return l;
    }

    @Test
    public void addClientStartsCoreWhichForwardsPlatformFixes() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Bundle metaData = new Bundle();
        metaData.putString("com.amap.api.v2.apikey", "app-key");
        // The key is placed in the package's application metadata, where the core's key lookup
        // reads it at start.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        LocationServiceClient c = LocationServiceClient.getInstance(app);
        assertSame(c, LocationServiceClient.getInstance(app));
        // Notifications run on a separate thread named "NotifyThread", not on the caller's thread.
        assertEquals("NotifyThread", c.handler.getLooper().getThread().getName());
        ClientRequest req = request(1, 1000, 0);
        req.languageMode = 2;
        // On a client with no core yet, addClient starts the core service, so getInstance
        // afterwards returns that started service.
        c.addClient(req);
        LocationService svc = LocationService.getInstance();
        assertEquals("alocmain", svc.engine.getName());
        // The engine thread initializes only once its looper runs, so idle drains the queued
        // start-up before the checks.
        shadowOf(svc.engine.getLooper()).idle();
        assertTrue(svc.isInitialized());
        assertTrue(c.useFallback);
        assertSame(svc.engine.getLooper(), svc.handler.getLooper());
        assertEquals(app.getFilesDir().getAbsolutePath(), LocationServices.filesDir);
        assertEquals("15.20.00.126", SdkConfig.sdkVersion);
        assertEquals("app-key", SdkConfig.appKey);
        assertEquals("app-key", SdkConfig.getAppKey());
        // Language mode 2 becomes "en", while the default path in the settings-merge test gives
        // "zh".
        assertEquals("en", SdkConfig.language);
        assertEquals(2000, NetworkOptions.of(app).intervalMs);
        // The service reports fixes to the client's schedulerCallback, and that is the path a
        // platform fix takes back to the listeners.
        assertSame(c.schedulerCallback, svc.listener);
        assertTrue(c.started);

        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(30.5);
        loc.setLongitude(114.25);
        loc.setTime(System.currentTimeMillis());
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The simulated platform fix goes through the core and arrives once in got, with 30.5 and
        // 114.25 carried over.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        shadowOf(svc.engine.getLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(30.5, got.get(0).f, 0);
        assertEquals(114.25, got.get(0).g, 0);
    }

    @Test
    public void coreStartSetsTheClockAndProvidersItsPartsRead() {
        // The clock and providers are nulled so that the checks below prove starting the core sets
        // them again for the parts that read them.
        AppContextHolder.clock = null;
        AppContextHolder.providers = null;
        LocationServiceClient.getInstance(app).addClient(request(1, 1000, 0));
        shadowOf(LocationService.getInstance().engine.getLooper()).idle();

        CellCollector collector = new CellCollector();
        collector.cellListener = new CellListener();
        assertNotNull(collector.getCellList());

        LocationStatsManager jumps = new LocationStatsManager();
        jumps.store = new JumpHistory();
        // Recording one jump stores one time in JumpHistory.
        jumps.recordLocationJump(fix(1), fix(2));
        assertEquals(1, ((JumpHistory) jumps.store).times.size());
        LocationStatsManager quota = new LocationStatsManager();
        quota.secondary = Calendar.getInstance();
        quota.store = LocationSupport.openPreferences("core");
        // The quota manager needs a Calendar and a preferences store; 100 bytes added under key
        // pair (1, 1) read back as 100.
        quota.addUploadedSize(1, 1, 100);
        assertEquals(100, quota.getUploadedSize(1, 1));
        AmapLocationData previous = new AmapLocationData();
        previous.d = System.currentTimeMillis();
        previous.city = "Wuhan";
        AmapLocationData offline = new AmapLocationData();
        // The previous result's d is set to now so it counts as recent, and its city is copied
        // into the offline result.
        LocationStatsManager.copyRecentFields(offline, previous);
        assertEquals("Wuhan", offline.city);

        LocationResult scan = new LocationResult();
        scan.connectedWifi = new WifiScan();
        scan.connectedWifi.mac = 0x112233445566L;
        a request = new a();
        // A connected Wi-Fi with a MAC makes fillWifis set connectedWifi on the request.
        RequestDataBuilder.fillWifis(request, scan);
        assertNotNull(request.connectedWifi);
    }

    @Test
    public void fixesReachEachClientAtItsOwnRate() {
        LocationServiceClient c = new LocationServiceClient(app);
        c.useFallback = true; // no core: addClient only merges settings
        c.addClient(request(1, 200, 0));
        final List<Object> ext = new ArrayList<>();
        ClientRequest slow = request(1, 5000, 0);
        slow.listener = new ExtendedLocationReceiver() {
            public void onLocation(AmapLocation l) {
            }

            public void onExtendedLocation(AmapLocation l, long code, String desc, String type) {
                ext.add(code);
            }
        };
        c.addClient(slow);
        // The 200 ms request does not pull the minimum below 1000 ms, while the 5000 ms client
        // keeps its own, longer rate.
        assertEquals(1000, c.getMinClientInterval());
        // The fast client gets the 5.0 s fix, skips 5.5 s because it is within 1000 ms, gets 6.1
        // s, and skips the repeated 6.1 s as not newer, which makes 2. The slow client only gets
        // 5.0 s.
        c.notifyLocation(fix(5_000_000_000L), 0, "", "");
        c.notifyLocation(fix(5_500_000_000L), 0, "", ""); // within 1000 ms
        c.notifyLocation(fix(6_100_000_000L), 0, "", "");
        c.notifyLocation(fix(6_100_000_000L), 0, "", ""); // not newer
        assertEquals(2, got.size());
        assertEquals(1, ext.size());
        // A null fix carrying code 4 reaches both clients despite the slow client's 5000 ms rate,
        // so error results bypass the rate check.
        c.notifyLocation(null, 4, "net", "");
        assertEquals(3, got.size());
        assertEquals(4L, ext.get(1));
        // A fix just arrived, so the poll waits the interval plus the smallest client interval.
        Duration next = shadowOf(c.handler.getLooper()).getNextScheduledTaskTime();
        // The interval of 2000 ms plus the 1000 ms client minimum puts the next poll 3000 ms
        // ahead.
        assertEquals(SystemClock.uptimeMillis() + 3000, next.toMillis());
    }

    @Test
    public void mergedSettingsGoToTheCoreAndIdleReleaseResumes() {
        final List<Runnable> posted = new ArrayList<>();
        LocationService svc = LocationService.getInstance();
        svc.initialized = true;
        // The handler records each posted message's callback without running it, so the test can
        // inspect what the client sends to the core.
        svc.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                posted.add(msg.getCallback());
                return true;
            }
        };
        LocationServiceClient c = new LocationServiceClient(app);
        c.useFallback = true;
        ClientRequest gps = request(1, 1500, 10);
        c.addClient(gps);
        ClientRequest net = request(2, 1200, 5);
        net.wantsCell = true;
        c.addClient(net);
        LocationUpdateMessage update = (LocationUpdateMessage) posted.get(posted.size() - 1);
        // Merging a mode-1 client with a mode-2 client that wants cells gives mode 4, and the
        // smaller interval of 1200 and smaller distance of 5 win.
        assertEquals(4, update.mode);
        assertEquals(1200, update.intervalMs);
        assertEquals(5f, update.minDistance, 0);
        // A service-state message is posted just before the merged update.
        assertTrue(posted.get(posted.size() - 2) instanceof ServiceStateMessage);
        assertEquals("zh", SdkConfig.language);

        // With no client listeners left, releaseIdle stops the client and posts a service-state
        // message.
        c.clientListeners.clear();
        c.releaseIdle();
        assertTrue(c.idleReleased);
        assertFalse(c.started);
        assertTrue(posted.get(posted.size() - 1) instanceof ServiceStateMessage);
        posted.clear();
        // Adding a client again undoes the idle release, and the first thing posted is maintenance
        // task 1.
        c.addClient(gps);
        assertFalse(c.idleReleased);
        assertEquals(1, ((MaintenanceTask) posted.get(0)).taskId);
    }

    @Test
    public void serviceIsOneInstanceGatedByInitAndDescribesFixes() {
        LocationService svc = LocationService.getInstance();
        assertSame(svc, LocationService.getInstance());
        assertFalse(svc.isInitialized());
        svc.initialized = true;
        assertTrue(svc.isInitialized());
        // A null fix describes as "", and the gcj part is appended only once "hasgcj" is "true".
        // The double and string values print the same way.
        assertEquals("", LocationService.describe(svc, null));
        AmapLocation loc = fix(1);
        assertTrue(LocationService.describe(svc, loc).contains(" drive:"));
        assertFalse(LocationService.describe(svc, loc).contains("gcj"));
        loc.i("hasgcj", "true");
        loc.i("gcjlat", 30.1);
        loc.i("gcjlng", "114.2");
        assertTrue(LocationService.describe(svc, loc).endsWith(" gcjlat:30.1 gcjlng:114.2"));
    }

    @Test
    public void locationThreadRoles() throws Exception {
        ApsController controller = new ApsController(app);
        // Built around a controller, the thread gives the controller a context helper on its first
        // loop and leaves the aps object online.
        LocationThread core = new LocationThread(controller);
        core.start();
        shadowOf(core.getLooper()).idle();
        assertEquals("amapLocCoreThread", core.getName());
        assertNotNull(controller.contextHelper);
        assertFalse(controller.aps.offline);

        ClientLocationManager manager = new ClientLocationManager(app, new Handler(Looper.getMainLooper()));
        // In the client role, the named thread with a manager target binds a service and creates a
        // messenger once its looper runs.
        LocationThread client = new LocationThread("client");
        client.target = manager;
        client.start();
        shadowOf(client.getLooper()).idle();
        assertNotNull(manager.messenger);
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(manager.serviceConnection));

        ScanSession session = new ScanSession(null);
        // An active scan session gets a handler on the scan looper, with its next task due 10 s
        // later.
        session.active = true;
        LocationThread scan = new LocationThread(session);
        scan.start();
        shadowOf(scan.getLooper()).idle();
        assertSame(scan.getLooper(), session.handler.getLooper());
        assertEquals(SystemClock.uptimeMillis() + 10000, shadowOf(scan.getLooper()).getNextScheduledTaskTime().toMillis());
        scan.quit();
        // An inactive session makes the thread end on its own without creating a handler, and the
        // timed join bounds the wait.
        ScanSession stopped = new ScanSession(null);
        LocationThread ended = new LocationThread(stopped);
        ended.start();
        ended.join(5000);
        assertFalse(ended.isAlive());
        assertNull(stopped.handler);
        // The remaining loopers are quit so no threads outlive the test.
        core.quit();
        client.quit();
    }

    @Test
    public void adapterNetworkRequestsGoToTheServerSetting() throws Exception {
        Map<String, double[]> known = new HashMap<>();
        // The expected 30.6 and 114.35 are the midpoints of the known Wi-Fi and cell positions,
        // for example (30.5 + 30.7) / 2.
        known.put("11:22:33:44:55:66", new double[] {30.5, 114.25});
        known.put("460-0-4123-5678", new double[] {30.7, 114.45});
        ApsServer server = new ApsServer(known);
        // The property points the adapter at the local server, and the finally block clears it so
        // later tests are unaffected.
        System.setProperty("amap.aps.url", server.url());
        final List<Message> events = new ArrayList<>();
        NetLocationRecorder recorder = NetLocationLayerTest.recorder(events);
        LocationRequestHandler located = new LocationRequestHandler(recorder);
        LocationRequest unknown = new LocationRequest();
        unknown.result = new LocationResult();
        // This MAC is not in the server's table, so the request gets no location.
        unknown.setMetadata("wifi", "66:55:44:33:22:11");
        try {
            NetworkCallbackAdapter adapter = new NetworkCallbackAdapter(app);
            DiskCacheEditor req = new DiskCacheEditor();
            req.setMetadata("wifi", "11:22:33:44:55:66");
            req.setMetadata("cell", "460-0-4123-5678");
            NetResponse r = adapter.fetchLocal(req);
            assertEquals(0, r.code);
            located.onResponse(r, req);
            located.onResponse(adapter.fetchLocal(unknown), unknown);
            // Response events are posted to the main looper, so they arrive only after it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            AmapLocationData location = ((LocationParseResult) ((Object[]) events.get(0).obj)[1]).location;
            assertEquals(30.6, location.f, 1e-9);
            assertEquals(114.35, location.g, 1e-9);
            assertEquals(2, events.get(1).what);
            // The unknown request gets event 2 and its status message is set to "-98*null".
            assertEquals("-98*null", unknown.result.status.message);
            final List<NetResponse> replies = new ArrayList<>();
            // The two fetchLocal calls, the async request and the cache query make up the four
            // requests the server receives.
            adapter.requestAsync(req, (response, request) -> replies.add(response));
            adapter.queryCache(req);
            adapter.requestSync(req, (response, request) -> replies.add(response));
            assertEquals(2, replies.size());
            assertEquals(0, replies.get(1).code);
            assertEquals(4, server.received.size()); // the synchronous request was answered from the cache
            adapter.cancel(req);
        } finally {
            System.clearProperty("amap.aps.url");
            server.stop();
        }
        // With the property cleared and the server stopped, a request with no metadata returns -1.
        assertEquals(-1, new NetworkCallbackAdapter(app).fetchLocal(new DiskCacheEditor()).code);
    }

    @Test
    public void adapterTrafficCacheProtobufAndSessionRoles() {
        NetworkRequestHelper helper = new NetworkRequestHelper(new Handler(Looper.getMainLooper()));
        NetworkCallbackAdapter traffic = new NetworkCallbackAdapter(helper);
        // Progress bytes accumulate, 100 + 100 + 0 = 200, and the total is published under "info".
        traffic.onProgress(100);
        traffic.onProgress(100);
        traffic.onProgress(0);
        assertEquals(200, ((TrafficCounter) helper.stats.data).total);
        assertEquals("200", helper.values.get("info"));
        // Eleven minutes of main-looper time run the scheduled reset, which sets the total back to
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(0, ((TrafficCounter) helper.stats.data).total);

        CacheController controller = new CacheController();
        controller.store.put("cache", "x");
        // Wrapping a cache controller, onClearCache empties its whole store.
        new NetworkCallbackAdapter(controller).onClearCache();
        assertTrue(controller.store.isEmpty());

        ProtoOutput out = new ProtoOutput();
        new NetworkCallbackAdapter(out).writeMessage(5, null, (message, o) -> ((java.io.ByteArrayOutputStream) o).write(9));
        // Field 5 is written as a protobuf group: start tag (5 << 3) | 3 = 43, then the writer's
        // byte 9, then end tag (5 << 3) | 4 = 44.
        assertEquals("[43, 9, 44]", java.util.Arrays.toString(out.buffer.toByteArray()));

        LocationServiceClient c = new LocationServiceClient(app);
        // Wrapping a client, the session call stores the request time and API key on it.
        new NetworkCallbackAdapter(c).setTimestampAndTag(123L, "k");
        assertEquals(123L, c.lastRequestTime);
        assertEquals("k", c.cachedApiKey);
    }
}
