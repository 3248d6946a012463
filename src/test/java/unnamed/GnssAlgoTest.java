/*
 * Robolectric tests for GNSS helpers: throttling of assisted-GNSS requests and its good-satellite
 * streak, a listener that loads a new ephemeris path, and a callback that checks a model file's
 * MD5 against a session key before parsing it into option arrays. setUp resets the shared static
 * context, event counters and logger settings before each test, because these handlers read and
 * write those globals. snapshot builds a single measurement whose satellites are all identical, so
 * a snapshot is uniformly good or bad.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GnssAlgoTest {

    @Before
    public void setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        AppContextHolder.clock = new Object();
        EventCounter.counts.clear();
        Logger.minInterval = 60000;
        Logger.agnssMode = 0;
    }

    /**
     * Every satellite in the snapshot shares the same flags and delay, and the clock gets the
     * given clock flags.
     */
    private static GnssMeasurement snapshot(int count, int flags, double delayNs, int clockFlags) {
        GnssMeasurement m = new GnssMeasurement();
        m.satellites = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            m.satellites.add(new GnssSatellite(flags, 25, delayNs));
        }
        m.clock = new AmapGnssClock();
        m.clock.flags = clockFlags;
        return m;
    }

    @Test
    public void agnssRequestRunsAgainWhileNoFixWasPublished() {
        AgnssRequestHandler handler = new AgnssRequestHandler();
        LocatingState state = new LocatingState();
        state.measurements = new CopyOnWriteArrayList();
        // An empty measurement list still runs the request and records its time, but it counts no
        // soft request.
        handler.requestAgnss(state);
        assertTrue(handler.lastRequestTime > 0);
        assertNull(EventCounter.counts.get("request_agnss_soft_count"));

        // the engine gives no fix, so nothing is published and the throttle stays open
        state.measurements.add(snapshot(10, 8, 100, 12));
        handler.requestAgnss(state);
        handler.requestAgnss(state);
        // The count is 2 rather than 3, because the earlier call with no measurements was not
        // counted.
        assertEquals(Integer.valueOf(2), EventCounter.counts.get("request_agnss_soft_count"));
        assertNull(handler.lastLocation);
    }

    @Test
    public void goodSatelliteStreakCountsStrongSatellites() {
        AgnssRequestHandler handler = new AgnssRequestHandler();
        CopyOnWriteArrayList list = new CopyOnWriteArrayList();
        list.add(snapshot(10, 8, 100, 12));
        // Satellites with flags 8, delay 100 and clock flags 12 count as good, and each call
        // raises the streak by one.
        handler.updateGoodSatelliteCount(list);
        handler.updateGoodSatelliteCount(list);
        assertEquals(2, handler.goodSatelliteStreak);
        // After a snapshot whose satellites carry flags 128 and delay 200 is added, the streak
        // drops back to 0.
        list.add(snapshot(10, 128, 200, 12));
        handler.updateGoodSatelliteCount(list);
        assertEquals(0, handler.goodSatelliteStreak);
        // The streak stays at 0 after a snapshot with flags-8 satellites but clock flags 4.
        list.add(snapshot(10, 8, 100, 4));
        handler.updateGoodSatelliteCount(list);
        assertEquals(0, handler.goodSatelliteStreak);
    }

    @Test
    public void rtkNavLoadsANewEphemerisPathOnce() {
        RtkNavState state = new RtkNavState();
        RtkNavFileListener listener = new RtkNavFileListener(state);
        // An empty path is ignored, so no path is stored.
        listener.onFilePathChanged("", "net");
        assertNull(state.filePath);
        // A new path is stored, rtkNavResult is reset to 0, and the source is logged.
        listener.onFilePathChanged("/eph/a", "net");
        assertEquals("/eph/a", state.filePath);
        assertEquals(0, state.rtkNavResult);
        assertEquals("net", Logger.ephemerisSource);
        state.rtkNavResult = 1;
        // Announcing the same path again with another source leaves the logged source as "net", so
        // a path already taken is not loaded again.
        listener.onFilePathChanged("/eph/a", "cache");
        assertEquals("net", Logger.ephemerisSource);
    }

    @Test
    public void modelResultParsesAVerifiedFile() throws Exception {
        File file = File.createTempFile("model", ".txt");
        // The five lines match the array sizes in order: two ints, one int, two doubles, one int
        // and two ints.
        Files.write(file.toPath(), "1,2\n3\n0.5,1.5\n4\n5,6\n".getBytes());
        // The digest is formatted as 32 hex digits, zero-padded, so leading zero bytes are kept
        // for the key comparison.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
        ModelParseOptions options = new ModelParseOptions();
        int[] a = new int[2];
        double[] c = new double[2];
        options.dataA = a;
        options.dataB = new int[1];
        options.dataC = c;
        options.dataD = new int[1];
        options.dataE = new int[2];
        // busy starts true so the test can see the callback clear it on both the rejected and the
        // accepted path.
        options.busy = true;
        ModelSession session = new ModelSession();
        session.options = options;
        session.modelPath = file.getPath();
        // A key of "0" cannot equal the padded digest, so the first result is rejected: holder
        // keeps 7, the logger state becomes 7, and busy is cleared.
        session.key = "0";
        ModelSessionOwner owner = new ModelSessionOwner();
        owner.session = session;
        int[] holder = {7};

        new ModelResultCallback(owner, holder).onResult(1, file.getPath());
        assertEquals(7, holder[0]);
        assertEquals(7, Logger.state);
        assertFalse(options.busy);

        // With the real digest as key, parsing succeeds: holder becomes 0, the logger state
        // becomes 2, the values reach the arrays, and the path is recorded.
        session.key = md5;
        new ModelResultCallback(owner, holder).onResult(1, file.getPath());
        assertEquals(0, holder[0]);
        assertEquals(2, Logger.state);
        assertEquals(2, a[1]);
        assertEquals(1.5, c[1], 0);
        assertEquals(file.getPath(), options.lastPath);
    }
}
