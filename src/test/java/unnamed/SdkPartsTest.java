/*
 * Exercises small SDK pieces one at a time against the Robolectric application: deduplicating
 * batches, gates that decide whether work may run now, and the version-checked location slot. It
 * also covers the task that signals timeouts or reports status, and the error-log relay.
 * IntervalGate keeps its last pass outside the instance, keyed by name, so a new gate with the
 * same key sees it. Tests that change static holders restore them in finally blocks, since those
 * values would otherwise carry into later tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.location.support.bean.location.AmapLocation;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The small standalone SDK parts: batches, gates, the status task, the location slot and the error-log relay. */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void itemBatchDedupsAndDatesItsItems() {
        ItemBatch batch = ItemBatch.create(Arrays.asList("a", "a", "b"), 10, 500);
        // The duplicate "a" collapses, leaving two items. Comparing as sets ignores the order the
        // batch chose.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(batch.items));
        assertEquals(2, batch.items.size());
        assertEquals(8500, batch.timestamp);
        assertEquals(10500, batch.expiry);
        assertThrows(UnsupportedOperationException.class, () -> batch.items.add("c"));
    }

    /**
     * Always ready and counts record() calls, so the test can see that IntervalGate passes each
     * record on to the next gate.
     */
    static final class CountingGate extends Gate {
        int records;

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void record() {
            records++;
        }
    }

    @Test
    public void intervalGatePassesOnceTheIntervalHasPassedAcrossRestarts() {
        CountingGate next = new CountingGate();
        IntervalGate gate = new IntervalGate(app, 60000, "upload", next);
        assertTrue(gate.isReady());
        // Recording starts the 60 s interval and is forwarded once to next.
        gate.record();
        assertEquals(1, next.records);
        assertFalse(gate.isReady());
        // A fresh gate with the same key is also closed. An interval of 0 is open at once, and
        // another key is independent.
        assertFalse(new IntervalGate(app, 60000, "upload", null).isReady());
        assertTrue(new IntervalGate(app, 0, "upload", null).isReady());
        assertTrue(new IntervalGate(app, 60000, "other", null).isReady());
    }

    private void network(int type) {
        // Makes a connected network of the given type the active one in the shadow
        // ConnectivityManager.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void availabilityGateFollowsTheDeviceState() {
        network(ConnectivityManager.TYPE_WIFI);
        // Without the flag, only Wi-Fi passes; with it, a mobile network passes too. A null
        // context never passes.
        assertTrue(new AvailabilityGate(app, false).isReady());
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(new AvailabilityGate(app, false).isReady());
        assertTrue(new AvailabilityGate(app, true).isReady());
        assertFalse(new AvailabilityGate(null, false).isReady());
    }

    @Test
    public void locationHolderStoresCopiesAndClearsByVersion() {
        LocationHolder holder = new LocationHolder();
        assertNull(holder.copy());
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.5);
        holder.set(fix);
        LocationHolder snapshot = holder.copy();
        // copy() gives a holder with a distinct location object carrying the same latitude.
        assertNotSame(holder.location, snapshot.location);
        assertEquals(30.5, snapshot.location.getLatitude(), 0);

        // Setting the same object again moves the holder past the snapshot's version. The old
        // snapshot no longer clears it, while a fresh copy does.
        holder.set(fix);
        assertFalse(holder.clearIfVersion(snapshot));
        assertTrue(holder.clearIfVersion(holder.copy()));
        assertNull(holder.location);
        // After clearing, the old snapshot still cannot clear anything.
        assertFalse(holder.clearIfVersion(snapshot));
    }

    @Test
    public void timeoutTaskSignalsTheTimeoutToTheClientOnce() {
        LocationServiceClient client = new LocationServiceClient(RuntimeEnvironment.getApplication());
        client.useFallback = true;
        List<String> got = new ArrayList<>();
        ClientRequest request = new ClientRequest();
        request.listener = new ExtendedLocationReceiver() {
            public void onLocation(com.amap.location.support.bean.location.AmapLocation location) {
            }

            public void onExtendedLocation(com.amap.location.support.bean.location.AmapLocation location, long code,
                                           String desc, String type) {
                got.add(code + ":" + desc);
            }
        };
        client.addClient(request);
        NetworkState state = new NetworkState();
        state.locationHandler = new Callback(5, client);
        // With 0, the task takes the timeout path: the listener gets code 0 with "loc-timeout",
        // and firstFixReceived stays false.
        new TimeoutOrStatusTask(state, 0).run();
        assertEquals(Arrays.asList("0:loc-timeout"), got);
        assertFalse(client.firstFixReceived);
        // A fix right after the timeout is not held back as if the timeout had been a fix.
        state.locationHandler.onLocation(new AmapLocation("gps", 0, 0));
        assertEquals(Arrays.asList("0:loc-timeout", "0:success"), got);
        // Nothing was posted for later; both callbacks ran at once.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void statusTaskReportsCodesEveryFiveSecondsWhileEnabled() {
        // A GnssProviderApi whose isGpsEnabled answers true.
        GnssProviderApi gps = (GnssProviderApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GnssProviderApi.class}, (proxy, method, args) -> method.getName().equals("isGpsEnabled"));
        AppContextHolder.providers = new ProviderRegistry();
        AppContextHolder.providers.gnss = new GnssProviderImpl();
        SensorGate.instance.provider = gps;
        NetworkState state = new NetworkState();
        state.handler = new LooperTaskExecutor(new LooperHolder(Looper.getMainLooper()), null);
        state.enabled = true;
        state.status = 3;
        try {
            // With 1, the task logs two event codes, sets status to -1 and schedules itself again
            // 5 s later.
            new TimeoutOrStatusTask(state, 1).run();
            assertEquals(Arrays.asList("100108", "100214"), LocationStatsTest.logged("event"));
            assertEquals(-1, state.status);

            state.status = 5;
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(Arrays.asList("100108", "100214", "100104"), LocationStatsTest.logged("event"));
            // Once disabled, the next run logs nothing and does not schedule again, leaving the
            // looper idle.
            state.enabled = false;
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(3, LocationStatsTest.logged("event").size());
            assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        } finally {
            AppContextHolder.providers = null;
            SensorGate.instance.provider = null;
        }
    }

    @Test
    public void appLoggerRelaysOnceASinkIsSet() {
        AppLogger.logger = null;
        // With no sink, the message is dropped without an exception.
        AppLogger.log("t", "dropped", null);
        List<String> got = new ArrayList<>();
        RuntimeException error = new RuntimeException("x");
        // The sink receives tag, message and error as given.
        AppLogger.logger = (tag, message, err) -> got.add(tag + ":" + message + ":" + err.getMessage());
        try {
            AppLogger.log("t", "m", error);
        } finally {
            AppLogger.logger = null;
        }
        assertEquals(Arrays.asList("t:m:x"), got);
    }
}
