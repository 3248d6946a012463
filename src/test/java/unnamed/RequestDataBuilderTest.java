/*
 * Builds whole requests through RequestDataBuilder from a LocationResult filled with cells, Wi-Fi,
 * Bluetooth, track and history entries. It then checks how each section is encoded: text slots,
 * rounding, 16-bit clamping, ordering, truncation, and ages in whole seconds. The builder and
 * SdkConfig read their settings from statics and a shared preference. setUp therefore writes the
 * "newapicol" preference, clears the builder's cached copy of it and sets the sort modes before
 * every test. Ages are measured against now, which is taken just before a request is built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.aps.protocol.aps.request.model.a.a;
import com.autonavi.aps.protocol.aps.request.model.fields.IntSlots;
import com.autonavi.aps.protocol.aps.request.model.fields.bluetooth.Bluetooths;
import com.autonavi.aps.protocol.aps.request.model.fields.wifi.NbWifis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RequestDataBuilderTest {
    private long now;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        AppContextHolder.context = app;
        AppContextHolder.clock = new Object();
        AppContextHolder.providers = new ProviderRegistry();
        AppContextHolder.providers.wifi = WifiStateHelper.INSTANCE;
        AppContextHolder.providers.cell = new CellProviderHolder();
        app.getSharedPreferences("amap_config", 0).edit().putBoolean("newapicol", true).commit();
        RequestDataBuilder.newApiColEnabled = null;
        SdkConfig.wifiSortMode = "";
        SdkConfig.bluetoothSortMode = "mix";
        SdkConfig.product = "P";
        now = System.currentTimeMillis();
    }

    private static WifiScan wifi(int rssi, String ssid, long timestamp) {
        WifiScan w = new WifiScan();
        // The MAC is derived from the rssi (rssi -30 adds 170), so entries with the same rssi
        // share a MAC.
        w.mac = 0x112233440000L + rssi + 200;
        w.rssi = rssi;
        w.ssid = ssid;
        w.timestamp = timestamp;
        return w;
    }

    private a fullRequest() {
        // RecentLocations is a singleton, so its track is cleared before each build to keep
        // exactly one point.
        RecentLocations.getInstance().track.clear();
        AmapLocation last = new AmapLocation("gps", 0, -999);
        last.f = 39.9;
        last.g = 116.3974289;
        last.k = 12.6f;
        RecentLocations.getInstance().lastLocation = last;
        AmapLocation track = new AmapLocation("gps", 0, -999);
        // 40000 does not fit a signed 16-bit value; the expected -25536 is 40000 − 65536.
        track.k = 40000f;
        track.d = now + 60000;
        RecentLocations.getInstance().track.add(track);

        LocationResult result = new LocationResult();
        LteCellInfo lte = new LteCellInfo();
        // 5500 ms old, expected back as age 5.
        lte.updateTime = now - 5500;
        lte.rsrp = -100;
        lte.rsrq = -10;
        lte.rssnr = 20;
        lte.signalQuality = 50;
        NrCellInfo nr = new NrCellInfo();
        nr.ssRsrp = -90;
        nr.ssRsrq = -12;
        nr.signalQuality = 40;
        GsmCellInfo serving = new GsmCellInfo();
        serving.mcc = "x";
        serving.mnc = "7";
        Collections.addAll(result.cells, lte, nr, serving);
        GsmCellInfo old = new GsmCellInfo();
        // 5000 ms back on the elapsed-realtime clock, expected as age 5 in the history cell.
        old.elapsedTime = SystemClock.elapsedRealtime() - 5000;
        result.historyCells.add(old);
        result.connectedWifi = wifi(-40, "home", now);
        result.connectedWifi.mac = 0x112233445566L;
        for (int i = 0; i < 30; i++) {
            // The rssi runs from -30 down to -59. Entry 4's name is 11 three-byte characters,
            // which makes 33 UTF-8 bytes.
            result.wifiList.add(wifi(-30 - i, i == 0 ? "a*b" : i == 4 ? "中中中中中中中中中中中" : "w", now));
        }
        result.bluetoothScanTime = 1;
        BluetoothScan near = new BluetoothScan();
        near.rssi = -60;
        // 3000 ms old, so it comes second, with age 3, behind the newer far entry.
        near.systemTickTime = SystemClock.elapsedRealtime() - 3000;
        BluetoothScan far = new BluetoothScan();
        far.rssi = -80;
        far.systemTickTime = SystemClock.elapsedRealtime();
        Collections.addAll(result.bluetoothDevices, near, new BeaconRecord(), far);
        HistoryLocation history = new HistoryLocation();
        // 399087654 / 10^7 = 39.9087654, expected as 39.90877 at five decimals. The time 10.5 s
        // back gives age 10.
        history.latitudeE7 = 399087654;
        history.time = now - 10500;
        // Sent as "iod:x", after which the buffer is expected to be empty.
        LogBuffer.entries.put("iod", "x");

        a req = new a();
        RequestDataBuilder.buildRequest(req, result, new byte[]{1}, Collections.singletonList(history), "tag",
                true, false, true, 5);
        return req;
    }

    @Test
    public void buildRequestFillsEverySection() {
        // The first run loads every class, so that the ages of the second are not stretched by it.
        fullRequest();
        // Taken again right before the measured run, so the ages start from this moment.
        now = System.currentTimeMillis();
        a req = fullRequest();

        assertEquals("P", req.text[0]);
        // Slots are indexed by letter offset: 'n' - 'a' = 13, 'f' - 'a' = 5 and 'h' - 'a' = 7.
        assertEquals("tag", req.text['n' - 'a']);
        assertEquals("android" + Build.VERSION.RELEASE, req.text['f' - 'a']);
        assertEquals(Build.MANUFACTURER + Build.MODEL + "," + Build.DEVICE, req.text['h' - 'a']);
        assertTrue(req.flags.flags[0]);
        // 116.3974289 becomes 116.39743 at five decimals, and the 12.6 set above comes back as 13.
        assertEquals(116.39743, req.longitude, 0);
        assertEquals(13, req.accuracy);
        // Cells: LTE and NR packed, the old-API GSM cell as serving cell with MCC "x" as 0.
        assertEquals(2, req.cells.items.size());
        IntSlots lteOut = (IntSlots) req.cells.items.get(0);
        assertEquals(0x2A243434, lteOut.v[7]);
        assertEquals(5, lteOut.v[4]);
        assertEquals(0x340D2A, ((IntSlots) req.cells.items.get(1)).v[6]);
        assertEquals(0, req.gsmCell.v[0]);
        assertEquals(7, req.gsmCell.v[1]);
        assertEquals(5, ((IntSlots) req.historyCells.items.get(0)).v[2]);
        // Wi-Fi: 25 strongest first, '*' as '.', a name of 32+ UTF-8 bytes sent as its index.
        assertEquals("11:22:33:44:55:66", req.connectedWifi.mac.mac);
        assertEquals(25, req.wifis.items.size());
        NbWifis.a first = req.wifis.items.get(0);
        assertEquals("a.b", first.ssid);
        assertEquals(-30, first.rssi);
        assertEquals("4", req.wifis.items.get(4).ssid);
        // Bluetooth in "mix" mode: only BluetoothScan entries, with their ages.
        assertEquals(2, req.bluetooths.items.size());
        Bluetooths.a newest = req.bluetooths.items.get(0);
        assertEquals(-80, newest.signal);
        assertEquals(3, req.bluetooths.items.get(1).v[2]);
        // Track: accuracy clamped into 16 bits, a future fix has age 0, plain fixes have retype "100".
        assertEquals(-25536, req.trackPoints.items.get(0).accuracy);
        assertEquals(0, req.trackPoints.items.get(0).age);
        assertEquals("100", req.trackPoints.items.get(0).retype.value);
        assertEquals(39.90877, req.hisLocCtxs.items.get(0).latitude, 0);
        assertEquals(10, req.hisLocCtxs.items.get(0).age);
        assertEquals("iod:x", new String(req.log.bytes));
        assertEquals("", LogBuffer.INSTANCE.toString());
        assertEquals(1, req.extra.length);
    }

    @Test
    public void ageModeKeepsRecentGroupsAndThinsTheFirstThatDoesNotFit() {
        // Three age groups: 40 entries 1.5 s old, 40 entries 3.5 s old and 5 entries 12.5 s old.
        SdkConfig.wifiSortMode = "age";
        LocationResult result = new LocationResult();
        for (int i = 0; i < 40; i++) {
            result.wifiList.add(wifi(-50 - i, "n", now - 1500));
            result.wifiList.add(wifi(-20 - i, "o", now - 3500));
        }
        for (int i = 0; i < 5; i++) {
            result.wifiList.add(wifi(-10, "stale", now - 12500));
        }
        a req = new a();
        RequestDataBuilder.fillWifis(req, result);

        // fillWifis leaves the list holding exactly the 50 entries it sent: all 40 of the newest
        // group plus 10 of the next. The 12.5 s group is dropped.
        assertEquals(50, result.wifiList.size());
        assertEquals(50, req.wifis.items.size());
        // Only the first ten entries keep their name.
        assertEquals("n", req.wifis.items.get(9).ssid);
        assertNull(req.wifis.items.get(10).ssid);
        // The 3 s group is thinned to 10 evenly spaced entries of its rssi order: -20, -24, ...
        assertEquals(-20, req.wifis.items.get(40).rssi);
        assertEquals(-24, req.wifis.items.get(41).rssi);
    }

    @Test
    public void nrCellsCarryMaxValueWithNewCollectionOff() {
        // Clearing the preferences turns new-API collection off.
        RuntimeEnvironment.getApplication().getSharedPreferences("amap_config", 0).edit().clear().commit();
        LocationResult result = new LocationResult();
        result.cells.add(new NrCellInfo());
        a req = new a();
        RequestDataBuilder.fillCells(req, result);
        assertEquals(Integer.MAX_VALUE, ((IntSlots) req.cells.items.get(0)).v[6]);
        // Both inputs lie outside the signed byte range, and each call returns its second
        // argument.
        assertEquals(127, RequestDataBuilder.getByte(200, 127));
        assertEquals(99, RequestDataBuilder.getByte(-200, 99));
    }
}
