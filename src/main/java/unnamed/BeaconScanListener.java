/*
 * Scan backends implement this: prepare and release per scan config, start and stop ranging per
 * request on a looper, and report permission, adapter and availability as booleans.
 */
package unnamed;

/** A BLE scan backend of the scan provider. */
public interface BeaconScanListener {
    boolean onPrepare(ScanConfig config, LooperHolder looperHolder);

    boolean startRanging(ScanRequest request, LooperHolder looperHolder);

    boolean stopRanging(ScanRequest request);

    boolean checkPermission();

    boolean release(ScanConfig config);

    boolean isAdapterEnabled();

    boolean isAvailable();
}
