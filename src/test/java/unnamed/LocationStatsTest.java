/*
 * Drives LocationStatsManager through its several roles. Each test first fills the generic
 * primary, secondary and store slots with the collaborator that role expects, then calls it.
 * Results are read back from Robolectric's captured log under the "event", "report" and
 * "KeyboardManager" tags, so setUp clears that log and resets the shared AppContextHolder statics.
 * The tests cover speed-jump and drift detection, the daily upload quota, the upload URL and body,
 * the phone status report, offline lookup, single-start sessions, and key dispatch with its
 * redispatch fallback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;
import android.view.KeyEvent;

import com.amap.location.support.bean.location.AmapLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** LocationStatsManager's AMap statistics, upload, offline and session roles and its key events. */
@RunWith(RobolectricTestRunner.class)
public class LocationStatsTest {
    private Application app;

    /**
     * Runs before every test. AppContextHolder is static, so its context and clock are reset here
     * or one test's values would leak into the next. Clearing ShadowLog makes logged() see only
     * this test's lines.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.context = app;
        AppContextHolder.clock = new Object();
        ShadowLog.clear();
    }

    /**
     * Builds a fix at the given place and jumpTime. Only "network" gives an AmapLocationData,
     * whose cacheType field the tests need to set.
     */
    private static AmapLocation at(String provider, double lat, double lon, long jumpTime) {
        AmapLocation l = provider.equals("network") ? new AmapLocationData() : new AmapLocation(provider, 0, 0);
        l.f = lat;
        l.g = lon;
        l.i("jumpTime", jumpTime);
        return l;
    }

    /**
     * Returns the messages logged under tag in logging order, so event codes can be compared as a
     * plain list of strings.
     */
    static List<String> logged(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void jumpAndDriftStatistics() {
        // 0.045 degrees of latitude is about 5 km, so a to b moves roughly 500 m/s over 10 s and
        // must count as a jump. The same move over 16 s is outside the 15 s window and does not.
        AmapLocation a = at("gps", 39.9, 116.4, 0);
        AmapLocation b = at("gps", 39.945, 116.4, 10_000);
        assertTrue("5 km in 10 s", LocationStatsManager.isSpeedJump(a, b));
        assertFalse("reversed order", LocationStatsManager.isSpeedJump(b, a));
        assertFalse("more than 15 s", LocationStatsManager.isSpeedJump(a, at("gps", 39.945, 116.4, 16_000)));
        // A drift point goes out to b and comes back almost to a. A third point further along the
        // same line is ordinary movement.
        assertTrue("out and back", LocationStatsManager.isDriftPoint(a, b, at("gps", 39.9001, 116.4, 0)));
        assertFalse("straight on", LocationStatsManager.isDriftPoint(a, b, at("gps", 39.99, 116.4, 0)));

        // A network fix with cacheType "new" is classed as type 1, and an indoor provider as type
        // 6.
        AmapLocationData net = (AmapLocationData) at("network", 40.5, 116.4, 0);
        net.cacheType = "new";
        assertEquals(1, LocationStatsManager.classifyLocationType(net));
        assertEquals(6, LocationStatsManager.classifyLocationType(at("indoor", 0, 0, 0)));
        // JumpHistory as store collects the time of every recorded jump.
        LocationStatsManager stats = new LocationStatsManager();
        stats.store = new JumpHistory();
        // A jump from a gps fix to a network fix logs event 100144, then 100701.
        stats.recordLocationJump(a, net);
        assertEquals(List.of("100144", "100701"), logged("event"));
        // Once ten jumps have been recorded in total, 100702 appears, and all ten times stay in
        // the history.
        for (int i = 0; i < 9; i++) {
            stats.recordLocationJump(a, b);
        }
        assertTrue(logged("event").contains("100702"));
        assertEquals(10, ((JumpHistory) stats.store).times.size());
    }

    @Test
    public void dailyUploadQuotaResetsOnANewDay() {
        LocationStatsManager stats = new LocationStatsManager();
        // The Calendar in secondary gives the current day, against which the stored upload day is
        // compared.
        stats.secondary = Calendar.getInstance();
        stats.store = LocationSupport.openPreferences("t");
        // Sizes add up per pair of arguments: 100 + 50 = 150 for (1, 1), kept apart from the 7 for
        // (1, 2).
        stats.addUploadedSize(1, 1, 100);
        stats.addUploadedSize(1, 1, 50);
        stats.addUploadedSize(1, 2, 7);
        assertEquals(150, stats.getUploadedSize(1, 1));
        assertEquals(7, stats.getUploadedSize(1, 2));
        PrefsWrapper prefs = (PrefsWrapper) stats.store;
        // Storing a different day under last_upload_day_1 makes the next read see a new day. That
        // zeroes every count under first argument 1, not just one pair.
        prefs.putInt(-5, "last_upload_day_1");
        prefs.apply();
        assertEquals(0, stats.getUploadedSize(1, 1));
        assertEquals(0, stats.getUploadedSize(1, 2));
    }

    @Test
    public void uploadUrlAndBody() {
        SdkConfig.sdkVersion = "6.1";
        SdkConfig.product = "loc";
        LocationStatsManager stats = new LocationStatsManager();
        // The URL carries the channel for the type (statistics for 1, report for 2), plus the
        // version and product taken from SdkConfig.
        String url = stats.buildUploadUrl(1);
        assertTrue(url, url.startsWith("https://cgicol.amap.com/dataPipeline/uploadData?channel=statistics&version=v1&sdkversion=6.1&product=loc&pkg="));
        assertTrue(stats.buildUploadUrl(2).contains("channel=report&"));
        // buildRequestBody takes the context from primary, SdkInfo from secondary and the details
        // JSON text from store. That text is appended unchanged after "details":.
        stats.primary = app;
        stats.secondary = new SdkInfo();
        stats.store = "{\"a\":1}";
        String body = new String(stats.buildRequestBody(), StandardCharsets.UTF_8);
        assertTrue(body, body.startsWith("\"sdkversion\":\"6.1\",\"product\":\"loc\",\"nt\":\""));
        assertTrue(body, body.endsWith("\",\"details\":{\"a\":1}"));
    }

    @Test
    public void phoneStatusReport() {
        // reportPhoneStatus reads every provider from AppContextHolder.providers, so each one is
        // set before the call.
        ProviderRegistry providers = new ProviderRegistry();
        providers.flagRegistry = new CompositeFlags();
        providers.gnss = new GnssProviderImpl();
        providers.cell = new CellProviderHolder();
        providers.scan = new ScanConfig();
        AppContextHolder.providers = providers;
        LocationStatsManager stats = new LocationStatsManager();
        stats.primary = new LocationState();
        // One report is logged under code 110131, ending with the action number passed in.
        LocationStatsManager.reportPhoneStatus(stats, 1);
        List<String> reports = logged("report");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("110131:phone status:sensor=0,gate=0,"));
        assertTrue(reports.get(0).endsWith(",action=1"));
        // With the GNSS provider gone, the second call logs nothing more.
        providers.gnss = null;
        LocationStatsManager.reportPhoneStatus(stats, 2);
        assertEquals("a missing provider drops the report", 1, logged("report").size());
    }

    @Test
    public void offlineLocationAndSessionStart() throws Exception {
        // A manager with no collaborators is not ready and returns null. Along the way it logs
        // 100034, 100082 and 100086.
        LocationStatsManager empty = new LocationStatsManager();
        assertFalse(empty.isOfflineReady());
        assertNull(empty.requestLocation(new LocationResult(), false, null));
        assertEquals(List.of("100034", "100082", "100086"), logged("event"));

        LocationPublisher publisher = new LocationPublisher(0, null);
        LocationStatsManager stats = new LocationStatsManager();
        stats.primary = new LocationSource() { };
        stats.secondary = publisher;
        OfflineManager manager = new OfflineManager();
        // One stored point at 30.0, 120.0 with a third value of 50, keyed by access point 1, is
        // what the scan below will hit.
        manager.comparator = new MultiComparator(2);
        manager.points.put(1L, new double[]{30.0, 120.0, 50});
        stats.store = manager;
        // Readiness also needs the publisher in secondary to be enabled.
        assertFalse("publisher switched off", stats.isOfflineReady());
        publisher.enabled = true;
        LocationResult scan = new LocationResult();
        WifiScan ap = new WifiScan();
        ap.mac = 1L;
        scan.wifiList.add(ap);
        // A recent previous fix lends its city to the offline result. That result gets cacheType
        // "file", and the hit logs 100084.
        AmapLocationData previous = new AmapLocationData();
        previous.d = System.currentTimeMillis();
        previous.city = "Hangzhou";
        AmapLocationData found = stats.requestLocation(scan, false, previous);
        assertEquals(30.0, found.f, 1e-9);
        assertEquals("file", found.cacheType);
        assertEquals("Hangzhou", found.city);
        assertTrue(logged("event").contains("100084"));

        AtomicInteger runs = new AtomicInteger();
        SessionHolder holder = new SessionHolder();
        LocationStatsManager sessions = new LocationStatsManager();
        sessions.primary = holder;
        // The session's run only counts its calls, so the count shows how many sessions actually
        // ran.
        sessions.secondary = (Session) runs::incrementAndGet;
        sessions.startSession();
        SessionTask first = holder.task;
        // A second start while the first task is held must not replace it or run the session
        // again. join waits for the first task to end before the checks.
        sessions.startSession();
        first.join(5000);
        assertSame(first, holder.task);
        assertEquals(1, runs.get());
    }

    @Test
    public void keyEventsGoToHandlersThenFallback() {
        List<KeyResult> answers = new ArrayList<>();
        LocationStatsManager keys = new LocationStatsManager();
        // The only handler stores each KeyResult so the test can answer it later. dispatchKeyEvent
        // returns true once the handlers have been asked.
        keys.primary = new KeyHandler[]{(event, result) -> answers.add(result)};
        HashSet set = new HashSet();
        keys.secondary = set;
        InputView view = new InputView(app);
        view.textInput = new TextInputPlugin();
        // The view's text input gets the platform InputMethodManager, so the redispatch path has a
        // real service to reach.
        view.textInput.inputMethodManager = app.getSystemService(android.view.inputmethod.InputMethodManager.class);
        keys.store = view;
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        assertTrue(keys.dispatchKeyEvent(event));
        assertEquals(1, answers.size());
        // Answering false means no handler consumed the event, so the fallback path runs and logs
        // one warning.
        answers.get(0).reply(false);
        // Nobody took it: it was sent again through the view and never came back.
        assertTrue(set.isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("KeyboardManager").size());
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("KeyboardManager").get(0).type);

        // An event already in the set is one being redispatched. Dispatch returns false for it and
        // removes it from the set.
        set.add(event);
        assertFalse("a redispatched event passes through", keys.dispatchKeyEvent(event));
        assertTrue(set.isEmpty());
    }
}
