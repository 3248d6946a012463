/*
 * Robolectric tests for scene classification of location fixes. Both a processor and a provider
 * tag each incoming fix with a scene, a confidence and the t and u values, taken from a recent
 * good GPS fix, a native model or a fallback, and refined by a stored park location. They log the
 * result under "iod" in the log buffer. setUp replaces the shared context, provider registry,
 * location store, log buffer, readiness flags, sensor gate and sensor info, since both classes
 * read them statically. The last test pins the values the engine's calls return here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IodDiscernTest {
    /**
     * The holder wraps the main looper, so work posted through it runs when a test idles that
     * looper.
     */
    private final LooperHolder looper = new LooperHolder(Looper.getMainLooper());
    private GnssProviderImpl gnss;

    @Before
    public void setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        AppContextHolder.clock = new Object();
        AppContextHolder.providers = new ProviderRegistry();
        AppContextHolder.providers.gnss = gnss = new GnssProviderImpl();
        AppContextHolder.locationStore = new LocationStore();
        LogBuffer.entries.clear();
        IodState.active = false;
        IodState.ready = false;
        SensorGate.instance.provider = null;
        SensorInfo.instance.latest.clear();
    }

    /**
     * Builds a fix of the given provider with fixed values in f and g, the given accuracy in k and
     * the given speed in i.
     */
    private static AmapLocation fix(String provider, float accuracy, float speed) {
        AmapLocation l = new AmapLocation(provider, 0, -999);
        l.f = 30.5;
        l.g = 120.2;
        l.k = accuracy;
        l.i = speed;
        return l;
    }

    /**
     * Builds a park location whose scene type and subtype are used to refine results, either from
     * the location store or through onLocationUpdate.
     */
    private static AmapLocationData park(String type, String subType) {
        AmapLocationData l = new AmapLocationData("lbs", 0, -999);
        l.f = 30.5;
        l.g = 120.2;
        l.sceneType = type;
        l.sceneSubType = subType;
        return l;
    }

    /**
     * Checks the "scence" and "confidence" extras together with t and u, in that order of
     * arguments.
     */
    private static void assertScene(AmapLocation l, int scene, int confidence, int t, int u) {
        assertEquals(scene, l.b("scence"));
        assertEquals(confidence, l.b("confidence"));
        assertEquals(t, l.t);
        assertEquals(u, l.u);
    }

    @Test
    public void processorWithoutModelStaysOff() {
        IodDiscernProcessor p = new IodDiscernProcessor();
        p.setCallback(looper);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a model, setting the callback and draining the looper leaves the processor
        // uninitialized, and later fixes get no "scence" extra.
        assertFalse(p.initialized);
        AmapLocation l = fix("gps", 5, 3);
        p.onLocationChanged(l);
        assertFalse(l.g("scence"));
    }

    /** The state after a successful native set-up, which the missing library cannot give. */
    private IodDiscernProcessor readyProcessor() {
        IodDiscernProcessor p = new IodDiscernProcessor();
        p.looperHolder = looper;
        p.gpsDetector = new LocationTaskBinding(p, 1);
        p.iodMonitor = new ScanMonitor();
        p.iodMonitor.owner = p;
        p.iodMonitor.request = new LbsRequest(32, 1);
        p.initialized = true;
        return p;
    }

    @Test
    public void processorClassifiesEachFix() {
        IodDiscernProcessor p = readyProcessor();
        AmapLocation good = fix("gps", 5, 3);
        // A fix with accuracy 5 and speed 3 counts as good, giving 2/100 for both pairs, and
        // "2,100" is logged.
        p.onLocationChanged(good);
        assertScene(good, 2, 100, 2, 100);
        assertEquals("2,100", LogBuffer.entries.get("iod"));

        // no satellites, no network detector: fallback 1/50, refined by the network scene
        AppContextHolder.locationStore.latest = park("3", "2");
        AmapLocation net = fix("network", 30, 0);
        p.onLocationChanged(net);
        // The park location rewrites only scene and confidence, to 3 and 90, while t, u and the
        // log keep the 1/50 fallback.
        assertScene(net, 3, 90, 1, 50);
        assertEquals("1,50", LogBuffer.entries.get("iod"));

        // a poor GPS fix with satellites runs the native model, which fails: -1/-1, nothing logged
        gnss.satellites = new ArrayList<>(Arrays.asList(new GnssSatellite(8, 30, 10)));
        AmapLocation poor = fix("gps", 50, 0);
        p.onLocationChanged(poor);
        assertScene(poor, -1, -1, -1, -1);
        assertEquals("1,50", LogBuffer.entries.get("iod"));
    }

    @Test
    public void processorUsesRecentGoodFixUntilStopped() {
        IodDiscernProcessor p = readyProcessor();
        AmapLocation good = fix("gps", 5, 3);
        // Entering the fence stores the good fix on the GPS detector, and the next network fix
        // then takes its 2/100 result.
        p.onFenceEntered(good);
        assertSame(good, p.gpsDetector.lastLocation);
        AmapLocation net = fix("network", 30, 0);
        p.onLocationChanged(net);
        assertScene(net, 2, 100, 2, 100);
        assertTrue(p.gpsDetector.requested);

        // onStop clears initialized and releases the detector, after which fixes pass through
        // untagged.
        p.onStop();
        assertFalse(p.initialized);
        assertFalse("the detector is released", p.gpsDetector.requested);
        AmapLocation after = fix("network", 30, 0);
        p.onLocationChanged(after);
        assertFalse(after.g("scence"));
    }

    @Test
    public void providerClassifiesRequestsNetworkFixAndResets() {
        IodDiscernProvider v = new IodDiscernProvider();
        v.setCallback(looper);
        assertFalse(v.ready);
        // onStart does not make the provider ready, so ready is forced on to reach classification.
        v.onStart();
        v.ready = true;
        SystemClock.sleep(3600000); // a device up for an hour: the window counts from the last result

        AmapLocation good = fix("gps", 5, 3);
        v.onLocationChanged(good);
        assertScene(good, 2, 100, 2, 100);
        assertEquals("2,100", LogBuffer.entries.get("iod"));

        // inside the reuse window a network fix keeps the last result
        AmapLocation net = fix("network", 30, 0);
        v.onLocationChanged(net);
        assertScene(net, 2, 100, 2, 100);
        // Classifying fixes has registered a status listener, which onStop later removes.
        assertTrue(v.statusRegistered);

        // window over, GNSS off: fallback 1/50 and no network request
        SystemClock.sleep(3001);
        // Waiting 3001 ms outlasts the reuse window, so the network fix no longer inherits 2/100.
        AmapLocation net2 = fix("network", 30, 0);
        v.onLocationChanged(net2);
        assertScene(net2, 1, 50, 1, 50);
        assertFalse(v.modelRequested);

        // GNSS, sensors and state ready: the network request is made once
        LocationManager lm = (LocationManager) AppContextHolder.context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SensorGate.instance.provider = new SystemGnssProvider(null);
        AppContextHolder.providers.flagRegistry = new CompositeFlags();
        SensorInfo.instance.latest.put(1, new float[]{0f});
        IodState.ready = true;
        v.onLocationChanged(fix("network", 30, 0));
        assertTrue(v.modelRequested);
        // The store maps the provider's model request to the looper holder, which is how updates
        // come back to the provider.
        assertSame(looper, AppContextHolder.locationStore.requests.get(v.modelRequest));

        // a park location ends the request and refines the next result
        AmapLocationData park = park("3", "4");
        // Passing the park location ends the request, keeps the location, and removes the request
        // from the store.
        v.onLocationUpdate(park, true);
        assertSame(park, v.lastParkLocation);
        assertFalse(v.modelRequested);
        assertTrue(AppContextHolder.locationStore.requests.isEmpty());
        AmapLocation net3 = fix("network", 30, 0);
        v.onLocationChanged(net3);
        // Scene 4 and confidence 90 come from the kept park location, while t and u stay at the
        // 1/50 fallback.
        assertScene(net3, 4, 90, 1, 50);

        // Stopping unregisters the status listener and resets lastScene to -1, so a restart does
        // not reuse an old result.
        v.onStop();
        assertFalse(v.statusRegistered);
        assertEquals(-1, v.lastScene);
    }

    @Test
    public void engineCallsGiveTheirFallbacks() {
        // initialize gives -1, encodeMac gives 0 and transformBytes gives null; sendGps is only
        // required not to throw.
        assertEquals(-1, IodDiscernEngine.initialize("dir", new double[4]));
        assertEquals(0, IodDiscernEngine.encodeMac("aa:bb"));
        assertNull(IodDiscernEngine.transformBytes(new byte[]{1}, 1));
        IodDiscernEngine.sendGps(1, 2, 30, 120, 5, 1, 2, 3);
        int[] out = {7, 8};
        // Neither compute call writes to out, so out[0] still holds 7 afterwards.
        new IodDiscernEngine().computeIod(new ArrayList<>(), 1, out);
        new IodDiscernEngine().computeIodByRgm(new ArrayList<>(), null, 1, 30, 120, 5, out);
        assertEquals(7, out[0]);
        assertFalse(new IodDiscernEngine().isControlScene());
        assertEquals("NONE", IodDiscernEngine.NONE.toString());
        // NONE prints as its name, and the two-argument constructor prints its name inside angle
        // brackets.
        assertEquals("<x>", new IodDiscernEngine("x", 2).toString());
    }
}
