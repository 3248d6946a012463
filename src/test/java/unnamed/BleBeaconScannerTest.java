/*
 * Checks BleBeaconScanner, the scan session it registers, and the location helpers next to it,
 * using Robolectric's Bluetooth shadows. setUp puts the application and a non-null clock into
 * AppContextHolder, grants BLUETOOTH_SCAN and ACCESS_FINE_LOCATION, and turns on the BLE feature
 * and the adapter, so every test starts with scanning available. Beacon results are built from raw
 * advertisement bytes with a timestamp set back by a chosen age, which lets the RSSI window and
 * distance tests work from known numbers. The last tests cover BluetoothDeviceInfo stamping,
 * LooperHolder and LocationEventHandler's filtering.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BleBeaconScannerTest {
    private static final String ADDR = "AA:BB:CC:DD:EE:FF";
    private Application app;
    private BleBeaconScanner scanner;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.context = app;
        // Any non-null object will do; deviceInfoStampsItselfOnceTheSdkClockIsSet sets it to null
        // to see the unset case.
        AppContextHolder.clock = new Object();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.ACCESS_FINE_LOCATION");
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scanner = new BleBeaconScanner();
    }

    /** An iBeacon advertisement (major 258, minor 7, tx -59), padded past 30 bytes. */
    private static ScanResult beacon(int rssi, long ageMillis) throws Exception {
        // 31 bytes: the frame ends at index 29, and index 30 stays 0.
        byte[] raw = new byte[31];
        byte[] head = {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 21};
        System.arraycopy(head, 0, raw, 0, head.length);
        // Bytes 9 to 24 are the 16 UUID bytes 0x10..0x1f, which come back as
        // 10111213-...-1a1b1c1d1e1f.
        for (int i = 0; i < 16; i++) {
            raw[9 + i] = (byte) (0x10 + i);
        }
        // Major is bytes 25 and 26, big-endian: 1 × 256 + 2 = 258; minor is bytes 27 and 28: 0 ×
        // 256 + 7 = 7.
        raw[25] = 1;
        raw[26] = 2;
        raw[28] = 7;
        raw[29] = -59;
        // parseFromBytes is a hidden ScanRecord method, so it is reached by reflection.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, raw);
        // Sets the timestamp ageMillis back from the elapsed-realtime clock; for example, an age
        // of 2000 ms is 2,000,000,000 ns earlier.
        long ts = SystemClock.elapsedRealtimeNanos() - ageMillis * 1000000L;
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR), record, rssi, ts);
    }

    @Test
    public void availabilityNeedsPermissionsFeatureAndAdapter() {
        assertTrue(scanner.isAvailable());
        assertTrue(BleBeaconScanner.hasBleFeature());
        // Losing fine location alone is enough to make scanning unavailable.
        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        assertFalse(scanner.isAvailable());
    }

    @Test
    public void rangingRunsOnItsLooperThreadUntilStopped() throws Exception {
        // Taken before start, so the check below sees that this same callback object is
        // registered.
        ScanSession session = scanner.scanCallback;
        assertTrue(scanner.startRanging(new ScanRequest(1, 0), null));
        assertTrue(shadowOf(scanner.leScanner).getScanCallbacks().contains(session));
        // The handler is set on the session's own looper thread, so it is polled for up to 500 ×
        // 10 ms = 5 s.
        for (int i = 0; i < 500 && session.handler == null; i++) {
            Thread.sleep(10);
        }
        assertTrue(session.handler != null && session.handler.getLooper().getThread().isAlive());
        // Stopping unregisters the callback, clears active and drops the handler.
        assertTrue(scanner.stopRanging(null));
        assertTrue(shadowOf(scanner.leScanner).getScanCallbacks().isEmpty());
        assertFalse(session.active);
        assertNull(session.handler);
    }

    @Test
    public void beaconFrameIsParsedWithADistanceEstimate() throws Exception {
        ScanResult result = beacon(-65, 0);
        BluetoothScan scan = (BluetoothScan) scanner.buildRecord(-65, result);
        assertEquals(258, scan.major);
        assertEquals(7, scan.minor);
        assertEquals(-59, scan.txPower);
        assertEquals(10, scan.type);
        // The address's six hex pairs read as one 48-bit number.
        assertEquals(0xAABBCCDDEEFFL, scan.mac);
        assertEquals("10111213-1415-1617-1819-1a1b1c1d1e1f", scan.uuid);
        // An RSSI of -65 against a tx power of -59 gives about 2 m, within 0.05.
        assertEquals(2.0, scan.distance, 0.05);
        // systemTickTime is the scan timestamp in milliseconds.
        assertEquals(result.getTimestampNanos() / 1000000L, scan.systemTickTime);
    }

    @Test
    public void beaconsAverageTheirRssiInTheWindow() throws Exception {
        // Ages are 9000, 2000, 1500 and 500 ms; with a 3000 ms window the 9000 ms reading drops
        // out, and (-60 - 62 - 64) / 3 = -62.
        scanner.scanCallback.cache.put(ADDR, new CopyOnWriteArrayList<>(Arrays.asList(
                beacon(-30, 9000), beacon(-60, 2000), beacon(-62, 1500), beacon(-64, 500))));
        List beacons = scanner.collectBeacons(3000);
        assertEquals(1, beacons.size());
        assertEquals(-62, ((BluetoothScan) beacons.get(0)).rssi);

        // "mix" averages the last second only and skips devices not heard within the window.
        scanner.mode = "mix";
        // Last heard 4000 ms ago, outside the 3000 ms window, so this device is skipped.
        scanner.scanCallback.cache.put("old", new CopyOnWriteArrayList<>(Arrays.asList(beacon(-50, 4000))));
        beacons = scanner.collectBeacons(3000);
        assertEquals(1, beacons.size());
        // Only the 500 ms-old reading falls within the last second, giving -64.
        assertEquals(-64, ((BluetoothScan) beacons.get(0)).rssi);
    }

    @Test
    public void releaseUnregistersTheReceiver() {
        Intent stateChanged = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        // onPrepare registers one adapter-state receiver, which release must unregister.
        assertTrue(scanner.onPrepare(null, null));
        assertEquals(1, shadowOf(app).getReceiversForIntent(stateChanged).size());
        assertTrue(scanner.release(null));
        assertFalse(scanner.registered);
        assertTrue(shadowOf(app).getReceiversForIntent(stateChanged).isEmpty());
    }

    @Test
    public void deviceInfoStampsItselfOnceTheSdkClockIsSet() {
        BluetoothDeviceInfo info = new BluetoothDeviceInfo();
        // Robolectric's clock doesn't move on its own, so the stamp equals the current elapsed
        // time.
        assertEquals(SystemClock.elapsedRealtime(), info.systemTickTime);
        assertTrue(info.toString().startsWith("AmapBluetoothDevice{name=null, mac=0,"));
        AppContextHolder.clock = null;
        // With no clock, the UTC stamp stays 0.
        assertEquals(0, new BluetoothDeviceInfo().systemUtcTime);
    }

    @Test
    public void looperHolderQuitsItsLooper() throws Exception {
        HandlerThread thread = new HandlerThread("t");
        thread.start();
        LooperHolder holder = new LooperHolder(thread.getLooper());
        holder.quit();
        // A bounded wait, so a looper that never quits fails the test instead of hanging it.
        thread.join(1000);
        assertTrue(holder.quitting);
        assertFalse(thread.isAlive());
    }

    @Test
    public void locationHandlerFiltersFixesAndForwardsEvents() {
        List<String> seen = new ArrayList<>();
        LocationRequestInfo info = new LocationRequestInfo() {
            public void onLocation(AmapLocation l) {
                seen.add("fix" + l.f);
            }

            public void onError(int code, String message) {
                seen.add("error" + code + message);
            }

            public void onProviderDisabled(String p) {
                seen.add("off" + p);
            }

            public void onProviderEnabled(String p) {
                seen.add("on" + p);
            }
        };
        // A 5000 ms interval, a 30 m minimum distance and the speed filter on.
        info.intervalMs = 5000;
        info.minDistance = 30;
        info.enableSpeedFilter = true;
        LocationEventHandler handler = new LocationEventHandler(info, null);
        AmapLocation first = new AmapLocation("gps", 0, -999);
        first.f = 39.9;
        first.g = 116.4;
        AmapLocation near = new AmapLocation("gps", 0, -999);
        // 0.00009° of latitude is about 10 m from first, under the 30 m minimum.
        near.f = 39.90009;
        near.g = 116.4;
        AmapLocation mock = new AmapLocation("gps", 0, -999);
        // A location with s = 1 gets no entry in the expected list.
        mock.s = 1;
        handler.handleEvent(first, 1, 0, 0);
        // The two near locations come 2 s and 6 s after the first; only one of them appears in the
        // expected list.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        handler.handleEvent(near, 1, 0, 0);
        handler.handleEvent(mock, 1, 0, 0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
        handler.handleEvent(near, 1, 0, 0);
        // Event types 2 to 4 forward an error with its code, a disabled provider and an enabled
        // provider.
        handler.handleEvent("bad", 2, 7, 0);
        handler.handleEvent("gps", 3, 0, 0);
        handler.handleEvent("gps", 4, 0, 0);
        assertEquals(Arrays.asList("fix39.9", "fix39.90009", "error7bad", "offgps", "ongps"), seen);
    }
}
