/*
 * Mutable bag of scan results that one network-location request fills and carries. Its lists start
 * empty rather than null, so readers can iterate them without checks, and status starts as a fresh
 * ResultStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The scan snapshot for one network-location request: Bluetooth, Wi-Fi, radio and cells. */
public class LocationResult {
    /** elapsedRealtime ms of the Bluetooth scan; 0 when there was none. */
    public long bluetoothScanTime;
    public ArrayList bluetoothDevices = new ArrayList();
    public WifiScan connectedWifi;
    public ArrayList wifiList = new ArrayList();
    /** elapsedRealtime ms of the Wi-Fi scan. */
    public long wifiScanElapsedTime;
    public String radioInfo;
    public List cells = new ArrayList();
    public ArrayList historyCells = new ArrayList();

    /** The request's outcome. */
    public ResultStatus status = new ResultStatus();
}
