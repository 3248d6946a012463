/*
 * Checks LocationSupport's smaller services: the JSON value codec, log sink and profile-installer
 * result logging. It also covers locator loading from the amap_config preferences and the early
 * exits of GNSS drift correction. Each test reads its results from Robolectric's log or from
 * static state; EventCounter.counts is cleared before the drift test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.amap.location.support.bean.gnss.AmapGnssClock;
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
    /**
     * Robolectric's application supplies the context that preferences and AppContextHolder use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void jsonCodecGivesBackTheValueAndRejectsTrailingText() throws Exception {
        LocationSupport codec = LocationSupport.defaultInstance;
        // A quote inside a string survives encoding and decoding. A map holding a list comes back
        // as a JSONObject containing a JSONArray.
        assertEquals("a\"b", codec.decodeValue(codec.encodeValue("a\"b")));
        JSONObject map = (JSONObject) codec.decodeValue(codec.encodeValue(Collections.singletonMap("k", List.of(1, 2))));
        assertEquals(2, map.getJSONArray("k").getInt(1));
        assertNull(codec.encodeValue(null));
        try {
            // "1 2" is a complete value followed by more text, which decodeValue rejects instead
            // of returning the first value.
            codec.decodeValue(JsonCodec.encode("1 2"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void logSinkAndProfileInstallerResults() {
        LocationSupport sink = LocationSupport.defaultInstance;
        // Error and status lines go to tag AmapRecord with e# and s# prefixes, the status line
        // with a trailing #. Info lines go to AmapLog.
        sink.logError("t", "m");
        sink.logStatus("t", "m");
        sink.logInfo("t", "m");
        assertEquals("e#t#m", ShadowLog.getLogsForTag("AmapRecord").get(0).msg);
        assertEquals("s#t#m#", ShadowLog.getLogsForTag("AmapRecord").get(1).msg);
        assertEquals("i#t#m", ShadowLog.getLogsForTag("AmapLog").get(0).msg);
        IllegalStateException cause = new IllegalStateException();
        // Result 6 is logged by name with the cause attached. Result 9 has no name and logs an
        // empty message.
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
        // Each list_locator_ entry names a type t and a class. commit writes synchronously, so
        // loadLocator sees the entries.
        app.getSharedPreferences("amap_config", 0).edit()
                .putString("list_locator_x", "{\"t\":\"x\",\"class\":\"java.util.ArrayList\"}")
                .putString("list_locator_y", "{\"t\":\"z\",\"class\":\"java.util.ArrayList\"}")
                .putString("list_locator_w", "{\"t\":\"w\",\"class\":\"no.such.Locator\"}").commit();
        LocationSupport support = LocationSupport.getInstance();
        // The class is instantiated only when t equals the requested type. y stores type "z", and
        // w names a class that cannot be loaded, so both give null.
        assertTrue(support.loadLocator("x") instanceof ArrayList);
        assertNull(support.loadLocator("y"));
        assertNull(support.loadLocator("w"));
        // openPreferences wraps the application's own SharedPreferences of that name.
        assertSame(app.getSharedPreferences("n", 0), LocationSupport.openPreferences("n").preferences);
    }

    @Test
    public void gnssDriftCorrectionNeedsALastFixAndTheClock() {
        EventCounter.counts.clear();
        AppContextHolder.clock = new Object();
        LocatingState state = new LocatingState();
        GnssMeasurement snapshot = new GnssMeasurement();
        snapshot.satellites = new ArrayList<>();
        snapshot.clock = new AmapGnssClock();
        state.measurements = new CopyOnWriteArrayList(Collections.singletonList(snapshot));

        // With no last fix, the call logs "gnss drift no gps" and counts nothing.
        LocationSupport.correctGnssDrift(state);
        assertNull(EventCounter.counts.get("request_agnss_drift_count"));
        assertEquals("gnss drift no gps", ShadowLog.getLogsForTag("gnssdrift").get(0).msg);

        // the engine gives no fix: the request is counted and the call ends without an error
        state.lastLocation = new AmapLocation("gps", 0, -999);
        LocationSupport.correctGnssDrift(state);
        assertEquals(Integer.valueOf(1), EventCounter.counts.get("request_agnss_drift_count"));
        assertEquals(1, ShadowLog.getLogsForTag("gnssdrift").size());

        // With no clock, the failure is caught and logged under gnssdrift with the
        // NullPointerException as throwable, rather than thrown to the caller.
        AppContextHolder.clock = null;
        LocationSupport.correctGnssDrift(state);
        assertTrue(ShadowLog.getLogsForTag("gnssdrift").get(1).throwable instanceof NullPointerException);
    }
}
