/*
 * Runs the sensor registry code against Robolectric's shadow SensorManager, which setUp gives a
 * single accelerometer, and installs fresh static providers so each test starts with an empty
 * CompositeFlags registry. CompositeFlags derives its capabilities from the device sensors and ORs
 * the masks of the tunnels registered with it. It registers SensorInfo.instance with the sensors
 * while tunnels are present and removes it when the last one leaves. LocationUpdateRequester keeps
 * one alarm for its earliest deadline and starts or stops its tunnel as requests come and go.
 * ThrottledEventListener filters events by mask and interval, and MultiComparator orders lists by
 * a numeric kind.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SensorRegistryTest {
    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        AppContextHolder.context = app;
        AppContextHolder.clock = new Object();
        AppContextHolder.looperHolder = new LooperHolder(Looper.getMainLooper());
        AppContextHolder.providers = new ProviderRegistry();
        AppContextHolder.providers.flagRegistry = new CompositeFlags();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // The only sensor present, so only the accelerometer capability is reported and the level
        // is 1.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static Tunnel tunnel(long mask) {
        Tunnel t = new Tunnel();
        t.mask = mask;
        return t;
    }

    @Test
    public void capabilitiesComeFromTheDeviceSensors() {
        CompositeFlags flags = new CompositeFlags();
        assertTrue(flags.hasAccelerometer());
        assertFalse(flags.hasGyroscope());
        assertFalse(flags.hasStepCounter());
        assertEquals(1, flags.getSensorLevel());
    }

    @Test
    public void registeredMasksAreOredAndRegisteredWithTheSensors() throws Exception {
        CompositeFlags flags = new CompositeFlags();
        Tunnel accel = tunnel(1);
        Tunnel magnet = tunnel(2);
        flags.register(accel, null);
        flags.register(magnet, null);
        // 1 | 2 = 3.
        assertEquals(3, flags.getMask());
        assertTrue(flags.registered);
        assertTrue(sensors.hasListener(SensorInfo.instance));

        flags.unregister(accel);
        flags.unregister(magnet);
        assertEquals(0, flags.getMask());
        assertFalse(flags.registered);
        assertFalse(sensors.hasListener(SensorInfo.instance));

        JSONObject json = new JSONObject();
        // The 64-bit value is split into its high and low 32-bit halves, 1 and 2.
        flags.writeFlags(0x0000000100000002L, json);
        assertEquals(1, json.getInt("type"));
        assertEquals(1, json.getInt("hi"));
        assertEquals(2, json.getInt("lo"));
    }

    @Test
    public void requesterKeepsOneAlarmForTheEarliestDeadlineAndSwitchesItsTunnel() {
        ScanConfig config = new ScanConfig();
        LocationUpdateRequester requester = new LocationUpdateRequester(config);
        long now = SystemClock.elapsedRealtime();
        ScanRequest late = new ScanRequest(1, 0);
        // Deadlines 5 s and 3 s ahead; the requester's deadline follows the earlier one.
        late.deadline = now + 5000;
        ScanRequest early = new ScanRequest(1, 0);
        early.deadline = now + 3000;
        requester.register(late, null);
        requester.register(early, null);
        assertEquals(now + 3000, requester.deadline);
        assertTrue(requester.registered);
        // The first registration starts the config's tunnel and adds it to the flag registry.
        assertTrue(config.tunnel.started);
        assertTrue(AppContextHolder.providers.flagRegistry.getRequests().contains(config.tunnel));

        // The alarm drops the expired request and is set again for the other one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        assertEquals(Collections.singletonList(late), new ArrayList<>(requester.getRequests()));
        assertEquals(now + 5000, requester.deadline);

        requester.unregister(late);
        // With no requests left, the deadline goes back to Long.MAX_VALUE, and the tunnel is
        // stopped and removed.
        assertEquals(Long.MAX_VALUE, requester.deadline);
        assertFalse(requester.registered);
        assertFalse(config.tunnel.started);
        assertTrue(AppContextHolder.providers.flagRegistry.getRequests().isEmpty());
    }

    @Test
    public void throttledListenerPassesMatchingResultsOncePerInterval() throws Exception {
        final List<Object> delivered = new ArrayList<>();
        // Mask 0b11 with a 60000 ms interval.
        ScanRequest request = new ScanRequest(0b11, 60000) {
            @Override
            public void onResult(int mask, List results) {
                delivered.add(mask);
                delivered.add(results);
            }
        };
        ThrottledEventListener listener = new ThrottledEventListener(request, null);
        List<String> scans = Arrays.asList("a");
        // 0b100 shares no bit with 0b11, so nothing is delivered and the interval does not start.
        listener.handleEvent(scans, 1, 0b100, 0);
        assertTrue(delivered.isEmpty());
        listener.handleEvent(scans, 1, 0b01, 0);
        // A matching event is passed on with the event's own mask and results list, which starts
        // the interval.
        assertEquals(Arrays.asList(0b01, scans), delivered);
        delivered.clear();
        // The same event inside the interval is dropped.
        listener.handleEvent(scans, 1, 0b01, 0);
        assertTrue(delivered.isEmpty());
        // A minute later (the wall clock is real, so the last delivery is moved back instead)
        listener.lastDispatchTime -= 60001;
        listener.handleEvent(scans, 1, 0b10, 0);
        assertEquals(Arrays.asList(0b10, scans), delivered);
    }

    @Test
    public void comparatorOrdersByKind() {
        // Kind 0 sorts integers ascending.
        List<Object> ints = new ArrayList<>(Arrays.asList(3, 1, 2));
        ints.sort(new MultiComparator(0));
        assertEquals(Arrays.asList(1, 2, 3), ints);

        WifiScan weak = new WifiScan();
        weak.rssi = -80;
        weak.timestamp = 2;
        WifiScan strong = new WifiScan();
        strong.rssi = -40;
        strong.timestamp = 1;
        List<Object> wifis = new ArrayList<>(Arrays.asList(weak, strong));
        // The two entries differ in both rssi and timestamp, so only the winner is checked: kind 6
        // puts the stronger entry first, and kind 5 the weaker, newer one.
        wifis.sort(new MultiComparator(6));
        assertSame(strong, wifis.get(0));
        wifis.sort(new MultiComparator(5));
        assertSame(weak, wifis.get(0));

        BluetoothDeviceInfo older = new BluetoothDeviceInfo();
        older.systemTickTime = 1;
        older.rssi = -50;
        BluetoothDeviceInfo newer = new BluetoothDeviceInfo();
        newer.systemTickTime = 2;
        newer.rssi = -70;
        List<Object> devices = new ArrayList<>(Arrays.asList(older, newer));
        // Again both fields differ: kind 1 puts the newer, weaker device first, and kind 4 the
        // older, stronger one.
        devices.sort(new MultiComparator(1));
        assertSame(newer, devices.get(0));
        devices.sort(new MultiComparator(4));
        assertSame(older, devices.get(0));

        CellRecord unknown = new CellRecord();
        unknown.signalStrength = 99;
        unknown.cellId = 1;
        CellRecord known = new CellRecord();
        known.signalStrength = -90;
        known.cellId = 2;
        List<Object> cells = new ArrayList<>(Arrays.asList(unknown, known));
        // Kind 3 puts the cell with -90 ahead of the one with 99; kind 13 reverses that.
        cells.sort(new MultiComparator(3));
        assertSame(known, cells.get(0));
        cells.sort(new MultiComparator(13));
        assertSame(unknown, cells.get(0));
    }
}
