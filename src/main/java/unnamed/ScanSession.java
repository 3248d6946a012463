/*
 * Collects BLE scan results while active, grouped by device address, and also serves as its own
 * timeout runnable that stops ranging on the scanner. Single and batch results take the same path,
 * so both are filtered and grouped alike. The constructor does not set handler, so timeoutTask can
 * be posted only after it is assigned.
 */
package unnamed;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One BLE ranging session: keeps the scan results per device address (oldest first) while it is
 * active. Its looper thread (LocationThread "IBeaconScanCallback") sets handler and posts
 * timeoutTask, which ends the ranging 10 s after the looper starts.
 */
public class ScanSession extends ScanCallback implements Runnable {
    public final BleBeaconScanner scanner;
    public final ConcurrentHashMap cache = new ConcurrentHashMap();
    public volatile boolean active;
    public Handler handler;
    public final Runnable timeoutTask;

    public ScanSession(BleBeaconScanner scanner) {
        this.scanner = scanner;
        // timeoutTask is this object, so posting it runs run(), which stops the scanner's current
        // rangingRequest.
        this.timeoutTask = this;
    }

    @Override
    public void run() {
        scanner.stopRanging(scanner.rangingRequest);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Results that arrive before activation or after it ends are dropped, as are results with
        // no device.
        if (!active || result == null || result.getDevice() == null) {
            return;
        }
        String key = result.getDevice().getAddress();
        List scans = (List) cache.get(key);
        if (scans == null) {
            // putIfAbsent followed by a fresh read makes two threads racing on a new address share
            // one list, instead of one replacing the other's.
            cache.putIfAbsent(key, new CopyOnWriteArrayList());
            scans = (List) cache.get(key);
        }
        // CopyOnWriteArrayList lets adds proceed while another thread iterates the list, at the
        // cost of copying the array on each add.
        scans.add(result);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult result : results) {
            // Callback type 0 is passed, which onScanResult never reads.
            onScanResult(0, result);
        }
    }
}
