/*
 * Adds the iBeacon identity to the record: proximity UUID text, major, minor and a distance
 * estimate.
 */
package unnamed;

/** An iBeacon record: proximity UUID, major, minor, calibrated tx power and estimated distance. */
public class BluetoothScan extends BeaconRecord {
    public String uuid;
    public int major;
    public int minor;
    public double distance;
}
