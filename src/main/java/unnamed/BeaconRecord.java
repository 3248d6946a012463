/*
 * Adds the device's tx power to the shared Bluetooth device fields.
 */
package unnamed;

/** A BLE device record without an iBeacon frame. */
public class BeaconRecord extends BluetoothDeviceInfo {
    public int txPower;
}
