/*
 * Scans for Bluetooth LE advertisements and turns them into beacon or device records for
 * BeaconScanListener callers. startRanging checks permissions, adapter state and LE support,
 * starts the session's looper thread once, and starts an unfiltered low-latency scan into
 * scanCallback; stopRanging undoes both. collectBeacons reads the ScanResults grouped per key in
 * the session's cache, reduces each group to one RSSI and passes it with a reference result to
 * buildRecord. buildRecord picks the record class from the manufacturer data, and fillRecord fills
 * timing, address, name and, for beacon frames, identifiers, tx power and an estimated distance.
 * onPrepare and release bracket the registration of the adapter-state receiver.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BleBeaconScanner implements BeaconScanListener {
    /**
     * Filled lazily by isAdapterEnabled and stays null when there is no default adapter, which
     * makes isReady false.
     */
    public BluetoothAdapter adapter;
    /**
     * Obtained from the adapter on the first successful startRanging and reused by later calls;
     * null until then.
     */
    public BluetoothLeScanner leScanner;
    /**
     * Set by startRanging and cleared by stopRanging, so it holds the request of the scan in
     * progress.
     */
    public ScanRequest rangingRequest;
    public ScanSession scanCallback;
    public MethodCall recordFactory;
    /**
     * Records that fillRecord's generic-device branch searches to mark a device as bonded;
     * copy-on-write, so iterating it while another thread changes it does not throw.
     */
    public CopyOnWriteArrayList bondedDevices;
    public ConcurrentHashMap scanCache;
    public ScanReceiver scanReceiver;
    /**
     * Selects the reduction collectBeacons uses: exactly "mix" takes the newest-sample path, and
     * any other value takes the windowed average.
     */
    public String mode;
    /**
     * True only between a successful registerReceiver and the matching unregisterReceiver, so
     * release never unregisters a receiver that was not registered.
     */
    public boolean registered;

    /**
     * Creates the scan session that collects results, the list of records whose devices count as
     * bonded, the receiver of adapter state changes and the default (averaging) mode.
     */
    public BleBeaconScanner() {
        this.scanCallback = new ScanSession(this);
        this.bondedDevices = new CopyOnWriteArrayList();
        this.scanReceiver = new ScanReceiver(this);
        this.mode = "";
    }

    /**
     * From API 31 the runtime BLUETOOTH_SCAN permission replaces the older pair, which must both
     * be held below that level.
     */
    public static boolean hasScanPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PermissionChecker.hasPermission("android.permission.BLUETOOTH_SCAN");
        }
        return PermissionChecker.hasPermission("android.permission.BLUETOOTH") && PermissionChecker
                .hasPermission("android.permission.BLUETOOTH_ADMIN");
    }

    /**
     * Any failure in reaching the package manager is logged and reported as no LE support rather
     * than thrown.
     */
    public static boolean hasBleFeature() {
        try {
            return LocationServices.packageManager().hasSystemFeature("android.hardware.bluetooth_le");
        } catch (Exception e) {
            Logger.error("sysblueprd", e);
            return false;
        }
    }

    /**
     * Registers the receiver that release unregisters, so an adapter state change drops the cached
     * scanner.
     */
    @Override
    public final boolean onPrepare(ScanConfig config, LooperHolder looperHolder) {
        try {
            AppContextHolder.context.registerReceiver(this.scanReceiver,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            this.registered = true;
        } catch (Exception e) {
            Logger.error("sysblueprd", e);
        }
        // Returns true even when registration failed; registered then stays false, so release
        // skips the unregister.
        return true;
    }

    @Override
    public final boolean startRanging(ScanRequest request, LooperHolder looperHolder) {
        try {
            Logger.debug("sysblueprd", "req ibeacon");
            // isReady runs first and, through isAdapterEnabled, sets adapter, which is why adapter
            // is used below without a null check.
            if (isReady() && hasBleFeature()) {
                rangingRequest = request;
                if (leScanner == null) {
                    leScanner = adapter.getBluetoothLeScanner();
                }
                // getBluetoothLeScanner gives null while the adapter is off, so ranging reports
                // failure instead of scanning.
                if (leScanner == null) {
                    return false;
                }
                ScanSession session = scanCallback;
                // The active flag, guarded by the session lock, keeps repeated startRanging calls
                // from starting a second looper thread.
                synchronized (session) {
                    if (!session.active) {
                        session.active = true;
                        new LocationThread(session).start();
                    }
                }
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
                // Null filters deliver every advertisement; the beacon format is checked later in
                // buildRecord.
                leScanner.startScan(null, settings, scanCallback);
                return true;
            }
            Logger.debug("sysblueprd", "iBeacon not ready");
            return false;
        } catch (Exception e) {
            Logger.error("sysblueprd", e);
            return false;
        }
    }

    /**
     * Returns true when the readiness checks pass even if no scanner was ever obtained; when they
     * fail, nothing is stopped and false is returned.
     */
    @Override
    public final boolean stopRanging(ScanRequest request) {
        try {
            Logger.debug("sysblueprd", "remove ibeacon");
            if (isReady() && hasBleFeature()) {
                if (leScanner != null) {
                    // stopScan needs the same callback object that startScan received, which is
                    // why the one scanCallback is reused.
                    leScanner.stopScan(scanCallback);
                }
                ScanSession session = scanCallback;
                // Clearing active under the same lock lets a later startRanging start a fresh
                // thread. Queued callbacks are dropped and the looper quit before the handler
                // reference is cleared.
                synchronized (session) {
                    if (session.active) {
                        session.active = false;
                        Handler handler = session.handler;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                            session.handler.getLooper().quit();
                            session.handler = null;
                        }
                    }
                }
                rangingRequest = null;
                return true;
            }
            Logger.debug("sysblueprd", "iBeacon not ready");
            return false;
        } catch (Exception e) {
            Logger.error("sysblueprd", e);
            return false;
        }
    }

    @Override
    public final boolean checkPermission() {
        return hasScanPermission();
    }

    /**
     * Returns a BluetoothScan when the advertisement has a manufacturer entry with id 76, exactly
     * 23 bytes and leading bytes 2 and 21, a plain BeaconRecord otherwise, and null if anything
     * throws. rssi is the value collectBeacons chose and replaces the record's reading unless it
     * is 0.
     */
    public final BeaconRecord buildRecord(int rssi, ScanResult result) {
        try {
            ScanRecord scanRecord = result.getScanRecord();
            BluetoothDevice device = result.getDevice();
            byte[] beaconBytes = null;
            // The search over entries, keyed by manufacturer id, runs only when the raw record
            // bytes are absent or not exactly 30 long; a missing scan record, or one of 30 bytes,
            // yields a plain BeaconRecord.
            if (scanRecord != null && (scanRecord.getBytes() == null || scanRecord.getBytes().length != 30)) {
                SparseArray manufacturerData = scanRecord.getManufacturerSpecificData();
                if (manufacturerData != null && manufacturerData.size() != 0) {
                    int size = manufacturerData.size();
                    for (int i = 0; i < size; i++) {
                        int key = manufacturerData.keyAt(i);
                        byte[] bytes = (byte[]) manufacturerData.get(key);
                        if (key == 76 && bytes != null && bytes.length == 23 && bytes[0] == 2 && bytes[1] == 21) {
                            beaconBytes = bytes;
                            // The first matching entry wins and later ones are ignored.
                            break;
                        }
                    }
                }
            }

            // BluetoothScan is assignable to BeaconRecord, so both go through fillRecord, and the
            // class chosen here decides which branch fills them.
            BeaconRecord record = beaconBytes == null ? new BeaconRecord() : new BluetoothScan();
            fillRecord(device, record, rssi, result, beaconBytes);
            return record;
        } catch (Exception e) {
            Logger.error("sysblueprd", e);
            return null;
        }
    }

    /**
     * Does nothing when device is null. An exception is logged and leaves the record partly
     * filled.
     */
    public final void fillRecord(BluetoothDevice device, BluetoothDeviceInfo info, int rssi, ScanResult result,
            byte[] beaconBytes) {
        if (device != null) {
            try {
                // ScanResult timestamps count nanoseconds since boot, the clock elapsedRealtime
                // also uses, so both branches give milliseconds on one base: 5,000,000,000 ns
                // becomes 5000 ms.
                if (result == null || result.getTimestampNanos() == 0L) {
                    info.systemTickTime = SystemClock.elapsedRealtime();
                } else {
                    info.systemTickTime = result.getTimestampNanos() / 1000000L;
                }

                // 0 means no RSSI was supplied and keeps what the record already holds; the
                // BeaconRecord branch then falls back to the result's own reading.
                if (rssi != 0) {
                    info.rssi = rssi;
                }
                info.mac = Logger.normalize(device.getAddress());
                // BluetoothScan has to be tested before BeaconRecord, since a BluetoothScan also
                // passes the BeaconRecord test.
                if (info instanceof BluetoothScan) {
                    info.type = 10;
                    // The advertised name replaces the record's name only when present and
                    // non-empty.
                    if (result != null && result.getScanRecord() != null && !TextUtils
                            .isEmpty(result.getScanRecord().getDeviceName())) {
                        info.name = result.getScanRecord().getDeviceName();
                    }

                    // Major and minor are big-endian 16-bit values at offsets 18–19 and 20–21,
                    // masked with 255 so the bytes read as unsigned: 0x01 0x2C gives 300. txPower
                    // is the signed byte at 22.
                    if (beaconBytes != null) {
                        ((BluetoothScan) info).uuid = BeaconUtils.parseUuid(beaconBytes);
                        ((BluetoothScan) info).major = ((beaconBytes[18] & 255) << 8) + (beaconBytes[19] & 255);
                        ((BluetoothScan) info).minor = ((beaconBytes[20] & 255) << 8) + (beaconBytes[21] & 255);
                        ((BluetoothScan) info).txPower = beaconBytes[22];
                    }
                    int txPower = ((BluetoothScan) info).txPower;
                    // Values outside -127..126 leave distance unchanged.
                    if (txPower < -127 || txPower > 126 || info.rssi < -127 || info.rssi > 126) {
                        return;
                    }
                    // Estimate distance from the ratio of measured RSSI to the calibrated tx power
                    int measuredRssi = info.rssi;
                    double distance;
                    // With rssi -60 and txPower -59 the ratio is about 1.017 and the distance
                    // about 1.13; with rssi -50 the ratio is about 0.847 and the distance about
                    // 0.19. A zero in either value gives -1.
                    if (measuredRssi != 0 && txPower != 0) {
                        double ratio = measuredRssi * 1.0 / txPower;
                        distance = ratio < 1.0 ? Math.pow(ratio, 10.0) : Math.pow(ratio, 7.7095) * 0.89976 + 0.111;
                    } else {
                        distance = -1.0;
                    }
                    ((BluetoothScan) info).distance = distance;
                } else if (info instanceof BeaconRecord) {
                    // Results without a beacon frame keep the caller's rssi unless it is 0, and
                    // take tx power from the result only on API 26 and above, where getTxPower
                    // exists.
                    if (result != null) {
                        if (info.rssi == 0) {
                            info.rssi = result.getRssi();
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ((BeaconRecord) info).txPower = result.getTxPower();
                        }
                        if (result.getScanRecord() != null) {
                            result.getScanRecord().getBytes();
                        }
                    }
                } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || PermissionChecker
                        .hasPermission("android.permission.BLUETOOTH"))
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || PermissionChecker
                        .hasPermission("android.permission.BLUETOOTH_CONNECT"))) {
                    // Reached only for records that are neither BluetoothScan nor BeaconRecord,
                    // and only when the connect permission for the SDK level is held: BLUETOOTH
                    // below API 31, BLUETOOTH_CONNECT from API 31. Without it, only time, rssi and
                    // mac are set.
                    int type = device.getType();
                    info.name = device.getName();
                    info.type = type;
                    BluetoothClass clazz = device.getBluetoothClass();
                    if (clazz != null) {
                        info.mainDeviceType = clazz.getMajorDeviceClass();
                        info.subDeviceType = clazz.getDeviceClass();
                    }

                    // isConnected is not public API, so it is looked up by reflection; any failure
                    // is logged as a warning and leaves connected false.
                    boolean connected = false;
                    try {
                        Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
                        if (method != null) {
                            method.setAccessible(true);
                            Object connectedResult = method.invoke(device);
                            if (connectedResult instanceof Boolean) {
                                connected = (Boolean) connectedResult;
                            }
                        }
                    } catch (Exception e) {
                        Logger.warn("sysblueprd", e);
                    }

                    info.connected = connected;
                    // bonded is only ever set true here, never cleared; the loop returns at the
                    // first record whose mac compares == to this one.
                    Iterator iterator = bondedDevices.iterator();

                    while (iterator.hasNext()) {
                        BluetoothDeviceInfo record = (BluetoothDeviceInfo) iterator.next();
                        if (info.mac == record.mac) {
                            info.bonded = true;
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("sysblueprd", e);
                return;
            }
        }
    }

    /**
     * Unregisters only after onPrepare registered, because unregistering a receiver that is not
     * registered throws.
     */
    @Override
    public final boolean release(ScanConfig config) {
        try {
            if (this.registered) {
                try {
                    AppContextHolder.context.unregisterReceiver(this.scanReceiver);
                    this.registered = false;
                } catch (Exception e) {
                    Logger.error("sysblueprd", e);
                }
            }

            return true;
        } catch (Exception e) {
            Logger.error("sysblueprd", e);
            return false;
        }
    }

    /**
     * Checks scan permission, then fine location, then adapter state, logging only the first
     * missing permission; fine location is required at every API level.
     */
    public final boolean isReady() {
        if (!hasScanPermission()) {
            Logger.debug("sysblueprd", "no scan permission");
            return false;
        } else if (!PermissionChecker.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            Logger.debug("sysblueprd", "no loc permission");
            return false;
        } else {
            return isAdapterEnabled();
        }
    }

    /**
     * windowMillis bounds the age of a cached scan, measured against elapsedRealtimeNanos. Both
     * paths skip keys with no usable scans and keep only records that come back as BluetoothScan.
     */
    public final List collectBeacons(int windowMillis) {
        if (!this.mode.equals("mix")) {
            ScanSession session = scanCallback;
            ConcurrentHashMap cache = session.cache;
            long nowNanos = SystemClock.elapsedRealtimeNanos();
            ArrayList<BeaconRecord> result = new ArrayList();
            try {
                Iterator keysIterator = cache.keySet().iterator();

                while (keysIterator.hasNext()) {
                    Object key = keysIterator.next();
                    List scans = (List) cache.get(key);
                    if (scans != null && scans.size() > 0) {
                        int sum = 0;
                        int count = 0;
                        Iterator scanIterator = scans.iterator();

                        while (scanIterator.hasNext()) {
                            ScanResult scan = (ScanResult) scanIterator.next();
                            // With windowMillis 3000, a scan 3.2 s old is left out of the average.
                            if (nowNanos - scan.getTimestampNanos() < (long) windowMillis * 1000000L) {
                                sum += scan.getRssi();
                                ++count;
                            }
                        }

                        if (count > 0) {
                            // Math.round on a float rounds halves upward: -142 over 2 gives -71,
                            // and -143 over 2, which is -71.5, also gives -71.
                            int avgRssi = Math.round((float) sum / count);
                            // The first cached result, not the newest, supplies device, timestamp
                            // and beacon bytes; only the RSSI is averaged.
                            ScanResult scan = (ScanResult) scans.get(0);
                            BeaconRecord rec = session.scanner.buildRecord(avgRssi, scan);
                            if (rec instanceof BluetoothScan) {
                                result.add(rec);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("sysblueprd", e);
            }
            return result;
        }

        // The newest scan decides: older than the window drops the key, between 1 s and the window
        // its single RSSI is used, and within 1 s every scan of the last second is averaged.
        ScanSession session = scanCallback;
        BleBeaconScanner self = session.scanner;
        ConcurrentHashMap cache = session.cache;
        long nowNanos = SystemClock.elapsedRealtimeNanos();
        ArrayList result = new ArrayList();
        try {
            Iterator keys = cache.keySet().iterator();

            while (keys.hasNext()) {
                Object key = keys.next();
                List scans = (List) cache.get(key);
                if (scans != null && scans.size() > 0) {
                    ScanResult latestValid = null;
                    long ageNanos;

                    Object[] sample = null;
                    // The last list entry is treated as the newest.
                    ScanResult newest = (ScanResult) scans.get(scans.size() - 1);
                    ageNanos = nowNanos - newest.getTimestampNanos();
                    if (ageNanos > (long) windowMillis * 1000000L) {
                        continue;
                    } else if (ageNanos > 1000000000L) {
                        sample = new Object[]{newest.getRssi(), newest};
                    } else {
                        int validScansSize = 0;
                        int sum = 0;

                        // Average the scans of the last second, keeping the newest one as the reference
                        for (int i = scans.size() - 1; i >= 0; --i) {
                            ScanResult scan = (ScanResult) scans.get(i);
                            if (nowNanos - scan.getTimestampNanos() <= 1000000000L) {
                                // Walking from the end, the first scan inside the second is the
                                // newest, so it becomes the reference result.
                                if (latestValid == null) {
                                    latestValid = scan;
                                }

                                sum += scan.getRssi();
                                ++validScansSize;
                            }
                        }

                        if (validScansSize > 0) {
                            // Rounded the same way as the windowed path and paired with the newest
                            // result.
                            sample = new Object[]{Math.round((float) sum / validScansSize), latestValid};
                        }
                    }

                    if (sample != null) {
                        BeaconRecord rec = self.buildRecord((Integer) sample[0], (ScanResult) sample[1]);
                        if (rec instanceof BluetoothScan) {
                            result.add(rec);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Exceptions in this path are swallowed without logging, so the caller gets whatever
        // records were built before the failure.
        return result;
    }

    @Override
    public final boolean isAdapterEnabled() {
        // Catches Throwable, so a missing or failing adapter simply yields false.
        boolean result = false;

        try {
            if (this.adapter == null) {
                this.adapter = BluetoothAdapter.getDefaultAdapter();
            }

            if (this.adapter != null && this.adapter.isEnabled()) {
                result = true;
            }
        } catch (Throwable throwable) {
        }

        return result;
    }

    @Override
    public final boolean isAvailable() {
        // Availability uses the same permission and adapter checks as isReady.
        return isReady();
    }
}
