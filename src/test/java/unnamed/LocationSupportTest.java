package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocationSupportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void jsonCodecGivesBackTheValueAndRejectsTrailingText() throws Exception {
        LocationSupport codec = LocationSupport.defaultInstance;
        assertEquals("a\"b", codec.decodeValue(codec.encodeValue("a\"b")));
        JSONObject map = (JSONObject) codec.decodeValue(codec.encodeValue(Collections.singletonMap("k", List.of(1, 2))));
        assertEquals(2, map.getJSONArray("k").getInt(1));
        assertNull(codec.encodeValue(null));
        try {
            codec.decodeValue(JsonCodec.encode("1 2"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void logSinkAndProfileInstallerResults() {
        LocationSupport sink = LocationSupport.defaultInstance;
        sink.logError("t", "m");
        sink.logStatus("t", "m");
        sink.logInfo("t", "m");
        assertEquals("e#t#m", ShadowLog.getLogsForTag("AmapRecord").get(0).msg);
        assertEquals("s#t#m#", ShadowLog.getLogsForTag("AmapRecord").get(1).msg);
        assertEquals("i#t#m", ShadowLog.getLogsForTag("AmapLog").get(0).msg);
        IllegalStateException cause = new IllegalStateException();
        sink.onInstallResult(6, cause);
        sink.onInstallResult(9, null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals("RESULT_BASELINE_PROFILE_NOT_FOUND", logs.get(0).msg);
        assertSame(cause, logs.get(0).throwable);
        assertEquals("", logs.get(1).msg);
    }

    @Test
    public void locatorIsLoadedOnlyForItsTypeAndPreferencesOpenByName() throws Exception {
        AppContextHolder.context = app;
        app.getSharedPreferences("amap_config", 0).edit()
                .putString("list_locator_x", "{\"t\":\"x\",\"class\":\"java.util.ArrayList\"}")
                .putString("list_locator_y", "{\"t\":\"z\",\"class\":\"java.util.ArrayList\"}")
                .putString("list_locator_w", "{\"t\":\"w\",\"class\":\"no.such.Locator\"}").commit();
        LocationSupport support = LocationSupport.getInstance();
        assertTrue(support.loadLocator("x") instanceof ArrayList);
        assertNull(support.loadLocator("y"));
        assertNull(support.loadLocator("w"));
        assertSame(app.getSharedPreferences("n", 0), LocationSupport.openPreferences("n").preferences);
    }

    @Test
    public void gnssDriftCorrectionPublishesTheSolvedFix() {
        AppContextHolder.clock = new Object();
        Logger.platform = "";
        LocationState2 state = new LocationState2();
        AmapLocation last = new AmapLocation("gps", 0, -999);
        last.f = 30.0;
        last.g = 120.0;
        last.d = System.currentTimeMillis() - 10_000;
        state.lastLocation = last;
        double[] receiver = AgnssSolver.toEcef(30.0005, 120.0005, 10);
        GnssMeasurement snapshot = new GnssMeasurement();
        snapshot.satellites = new ArrayList<>();
        double[][] sky = {{15e6, 10e6, 20e6}, {-12e6, 18e6, 14e6}, {5e6, -20e6, 16e6}, {20e6, 5e6, -8e6}, {-3e6, -6e6, 25e6}};
        for (double[] p : sky) {
            GnssSatellite satellite = new GnssSatellite(8, 40, 10);
            satellite.x = p[0];
            satellite.y = p[1];
            satellite.z = p[2];
            satellite.pseudorange = Math.sqrt(Math.pow(p[0] - receiver[0], 2) + Math.pow(p[1] - receiver[1], 2)
                    + Math.pow(p[2] - receiver[2], 2)) + 100;
            snapshot.satellites.add(satellite);
        }
        snapshot.clock = new com.amap.location.support.bean.gnss.AmapGnssClock();
        state.listeners = new CopyOnWriteArrayList(Collections.singletonList(snapshot));
        List<AmapLocation> published = new ArrayList<>();
        state.wifiScanner = new LocationPublisher(0, new LocationRequestInfo() {
            public void onLocation(AmapLocation location) {
                published.add(location);
            }

            public void onError(int code, String message) {
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }
        });

        LocationSupport.correctGnssDrift(state);

        assertEquals(1, published.size());
        AmapLocation fix = published.get(0);
        assertEquals(30.0005, fix.f, 1e-6);
        assertNotNull(fix.b("chipSpeedConfidence"));
        assertEquals(2, fix.b("softGnssType"));

        AppContextHolder.clock = null;
        LocationSupport.correctGnssDrift(state);
        assertEquals(1, published.size());
    }
}
